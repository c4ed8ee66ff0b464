// Stand-in for androidx's WindowInsetsControllerCompat, over the framework's controller.
package androidx.core.view;

import android.view.WindowInsetsController;

public final class m0_2 {
    private final WindowInsetsController controller;

    m0_2(WindowInsetsController controller) {
        this.controller = controller;
    }

    /** Shows the bars of the given types. */
    public void a(int types) {
        controller.show(types);
    }

    /** Dark status bar icons on a light status bar. */
    public void b(boolean light) {
        setAppearance(light, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    /** Dark navigation bar icons on a light navigation bar. */
    public void c(boolean light) {
        setAppearance(light, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public void d(int behavior) {
        controller.setSystemBarsBehavior(behavior);
    }

    /** Hides the bars of the given types. */
    public void e(int types) {
        controller.hide(types);
    }

    private void setAppearance(boolean on, int flag) {
        controller.setSystemBarsAppearance(on ? flag : 0, flag);
    }
}
