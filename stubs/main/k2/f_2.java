// Stand-in for the ad SDK's ad request and its builder.
package k2;

public final class f_2 {
    private f_2() {}

    public static final class a_2 {
        public f_2 k() {
            return new f_2();
        }
    }
}
