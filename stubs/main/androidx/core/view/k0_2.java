// Stand-in for androidx's WindowInsetsCompat, over the framework's WindowInsets.
package androidx.core.view;

import android.graphics.Insets;
import android.view.WindowInsets;

import androidx.core.graphics.b_2;

public final class k0_2 {
    final WindowInsets insets;

    k0_2(WindowInsets insets) {
        this.insets = insets;
    }

    /** Insets of the given types. */
    public b_2 f(int types) {
        Insets i = insets.getInsets(types);
        return new b_2(i.left, i.top, i.right, i.bottom);
    }

    /** Whether the given types are visible. */
    public boolean p(int types) {
        return insets.isVisible(types);
    }

    /** Inset types. */
    public static final class m_2 {
        private m_2() {}

        public static int c() {
            return WindowInsets.Type.navigationBars();
        }

        public static int d() {
            return WindowInsets.Type.statusBars();
        }

        public static int e() {
            return WindowInsets.Type.systemBars();
        }
    }
}
