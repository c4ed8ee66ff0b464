// Stand-in for Lottie's animation view (a renderer, not rebuilt): a plain placeholder, one solid
// circle, that remembers which animation it was given and whether it plays.
package com.airbnb.lottie;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    private String animation;
    private boolean loop;
    private boolean playing;

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFA61E4D);
        setImageDrawable(circle);
    }

    /** Names the animation file in the assets. */
    public void setAnimation(String assetName) {
        animation = assetName;
        setContentDescription(assetName);
    }

    /** Whether the animation repeats. */
    public void k(boolean repeat) {
        loop = repeat;
    }

    /** Plays the animation. */
    public void l() {
        playing = true;
    }
}
