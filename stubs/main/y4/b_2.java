// Stand-in for the store's update manager. No store is there to install from: an update flow
// ends as cancelled (result 0) and no install state is ever reported.
package y4;

import android.app.Activity;

import c4.j_2;

public final class b_2 {
    static final int RESULT_CANCELED = 0;

    b_2() {
    }

    public j_2<Integer> a(a_2 info, Activity activity, d_2 options) {
        return j_2.forResult(RESULT_CANCELED);
    }

    /** Completes a downloaded update; nothing is ever downloaded here. */
    public j_2<Void> b() {
        return j_2.forResult(null);
    }

    /** Registers an install state listener; nothing is downloaded here, so it is never called. */
    public void c(c5.b_2 listener) {
    }

    public j_2<a_2> d() {
        return j_2.forResult(a_2.fromSettings());
    }
}
