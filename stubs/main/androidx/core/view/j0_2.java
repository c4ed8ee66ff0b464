// Stand-in for androidx's WindowCompat, over the framework's window APIs (API 30 and up).
package androidx.core.view;

import android.view.View;
import android.view.Window;

public final class j0_2 {
    private j0_2() {}

    public static m0_2 a(Window window, View view) {
        return new m0_2(window.getInsetsController());
    }

    /** Whether the window's decor fits the system windows. */
    public static void b(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
