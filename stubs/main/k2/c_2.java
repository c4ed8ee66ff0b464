// Stand-in for the ad SDK's banner listener.
package k2;

public abstract class c_2 {
    /** The banner failed to load. */
    public void f(m_2 error) {
    }
}
