// Stand-in for the ad SDK's full-screen content callback.
package k2;

public abstract class l_2 {
    /** The ad was dismissed. */
    public void b() {
    }

    /** The ad failed to show. */
    public void c(b_2 error) {
    }

    /** The ad was shown. */
    public void e() {
    }
}
