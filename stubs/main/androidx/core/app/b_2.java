// Stand-in for androidx's ActivityCompat.
package androidx.core.app;

import android.app.Activity;

public final class b_2 {
    private b_2() {}

    /** Finishes this activity and those below it with the same affinity. */
    public static void m(Activity activity) {
        activity.finishAffinity();
    }
}
