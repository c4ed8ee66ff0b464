package appupdate;

import android.view.View;

/**
 * 튜토리얼 페이지 등장 효과
 */
public final class PageAnimator {

  /**
   * The image fades and grows in, then the text fades in while rising 16dp, 100 ms later.
   */
  public static void animate(View image, View text) {
    image.setAlpha(0f);
    image.setScaleX(0.9f);
    image.setScaleY(0.9f);
    image.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300).start();

    text.setAlpha(0f);
    text.setTranslationY(16 * text.getResources().getDisplayMetrics().density);
    text.animate().alpha(1f).translationY(0f).setStartDelay(100).setDuration(300).start();
  }
}
