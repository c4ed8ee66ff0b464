// Stand-in for Lottie's animation view (a renderer, not rebuilt): a plain placeholder, one solid
// circle, that names the animation it was given.
package com.airbnb.lottie;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFA61E4D);
        setImageDrawable(circle);
    }

    /** Names the animation file in the assets. */
    public void setAnimation(String assetName) {
        setContentDescription(assetName);
    }

    /** Whether the animation repeats; the placeholder does not move. */
    public void k(boolean repeat) {
    }

    /** Plays the animation; the placeholder does not move. */
    public void l() {
    }
}
