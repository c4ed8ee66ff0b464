// Stand-in for the store's update manager factory.
package y4;

import android.content.Context;

public final class c_2 {
    private c_2() {}

    public static b_2 a(Context context) {
        return new b_2();
    }
}
