// Stand-in for the coroutine library's continuation.
package m6;

public interface e_2<T> {
    /** Resumes with a result. */
    void g(Object result);

    i_2 getContext();
}
