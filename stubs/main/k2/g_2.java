// Stand-in for the ad SDK's banner size: the banner height that goes with a width in dp.
package k2;

import android.content.Context;
import android.util.DisplayMetrics;

public final class g_2 {
    private final int heightDp;

    private g_2(int heightDp) {
        this.heightDp = heightDp;
    }

    /** Adaptive banner anchored to the screen: 15% of the screen height, between 50 and 90 dp. */
    public static g_2 a(Context context, int widthDp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeightDp = Math.round(dm.heightPixels / dm.density);
        return new g_2(Math.max(50, Math.min(90, Math.round(screenHeightDp * 0.15f))));
    }

    /** Inline banner of the standard height. */
    public static g_2 d(Context context, int widthDp) {
        return new g_2(50);
    }

    /** Height in pixels. */
    public int c(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
