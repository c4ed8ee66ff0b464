package appupdate;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 눌림 효과
 */
public final class ClickAnimations {

  /**
   * Shrinks the view to 92% around its centre in 80 ms and plays back once to full size.
   */
  public static Animation createClickAnimation(Context context) {
    ScaleAnimation press = new ScaleAnimation(1f, 0.92f, 1f, 0.92f,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    press.setDuration(80);
    press.setRepeatCount(1);
    press.setRepeatMode(Animation.REVERSE);
    return press;
  }
}
