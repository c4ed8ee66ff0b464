// Stand-in for the coroutine library's debug switch, read from the system property flow.debug.
package d7;

public final class o0_2 {
    private o0_2() {}

    public static boolean c() {
        return Boolean.getBoolean("flow.debug");
    }
}
