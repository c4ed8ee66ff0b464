// Stand-in for the ad SDK's interstitial ad. The stand-in network serves no ads: every load
// reports a no-fill error to its callback on the main looper, so no instance is ever handed out.
package x2;

import android.app.Activity;
import android.content.Context;

import k2.f_2;
import k2.l_2;
import k2.m_2;

public abstract class a_2 {
    public static void b(Context context, String adUnitId, f_2 request, b_2 callback) {
        m_2.postNoFill(() -> callback.a(m_2.noFill()));
    }

    public abstract void c(l_2 callback);

    public abstract void e(Activity activity);
}
