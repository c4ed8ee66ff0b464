// Stand-in for the ad SDK's interstitial load callback.
package x2;

import k2.m_2;

public abstract class b_2 {
    /** The load failed. */
    public void a(m_2 error) {
    }

    /** An ad was loaded. */
    public void b(a_2 ad) {
    }
}
