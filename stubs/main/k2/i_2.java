// Stand-in for the ad SDK's banner view. The stand-in network serves no ads: the view stays empty
// and every load reports a no-fill error to its listener on the main looper.
package k2;

import android.content.Context;
import android.widget.FrameLayout;

public final class i_2 extends FrameLayout {
    private c_2 listener;

    public i_2(Context context) {
        super(context);
    }

    /** The stand-in network serves no ad, so size and unit go unused. */
    public void setAdSize(g_2 size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request. */
    public void b(f_2 request) {
        m_2.postNoFill(() -> {
            if (listener != null) listener.f(m_2.noFill());
        });
    }
}
