// Stand-in for the coroutine library's two-argument function.
package v6;

public interface p_2<P1, P2, R> {
    R invoke(P1 first, P2 second);
}
