// Stand-in for androidx's ViewCompat: window insets listener and request.
package androidx.core.view;

import android.view.View;

public final class z_2 {
    private z_2() {}

    public interface a_2 {
        k0_2 onApplyWindowInsets(View view, k0_2 insets);
    }

    public static void C0(View view, a_2 listener) {
        view.setOnApplyWindowInsetsListener(listener == null ? null
                : (v, insets) -> listener.onApplyWindowInsets(v, new k0_2(insets)).insets);
    }

    public static void n0(View view) {
        view.requestApplyInsets();
    }
}
