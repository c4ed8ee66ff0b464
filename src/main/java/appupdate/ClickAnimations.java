package appupdate;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Press feedback for tapped views.
 */
public final class ClickAnimations {

  /**
   * Scales down to 94% around the centre and back.
   */
  public static Animation createClickAnimation(Context context) {
    ScaleAnimation anim = new ScaleAnimation(1f, 0.94f, 1f, 0.94f,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    anim.setDuration(90);
    anim.setRepeatCount(1);
    anim.setRepeatMode(Animation.REVERSE);
    return anim;
  }
}
