// Stand-in for the ad SDK's load error. The stand-in network serves no ads, so every load ends in
// noFill().
package k2;

import android.os.Handler;
import android.os.Looper;

public final class m_2 extends b_2 {
    public static final int ERROR_CODE_NO_FILL = 3;

    public m_2(int code, String message, String domain) {
        super(code, message, domain);
    }

    public static m_2 noFill() {
        return new m_2(ERROR_CODE_NO_FILL, "No fill.", "stand-in.ads");
    }

    /** Loads answer later on the main looper, as a network would. */
    public static void postNoFill(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
