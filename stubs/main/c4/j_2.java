// Stand-in for the store library's task: an already finished result whose listeners are called
// on the main looper.
package c4;

import android.os.Handler;
import android.os.Looper;

public final class j_2<T> {
    private final T result;
    private final boolean successful;

    private j_2(T result, boolean successful) {
        this.result = result;
        this.successful = successful;
    }

    public static <T> j_2<T> forResult(T result) {
        return new j_2<>(result, true);
    }

    /** Calls the listener once the task is complete, successful or not. */
    public j_2<T> c(d_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        return this;
    }

    /** Calls the listener with the result if the task succeeds. */
    public j_2<T> f(g_2<? super T> listener) {
        if (successful) new Handler(Looper.getMainLooper()).post(() -> listener.a(result));
        return this;
    }

    public T l() {
        return result;
    }

    public boolean o() {
        return successful;
    }
}
