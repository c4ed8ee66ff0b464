// Stand-in for the store library's success listener.
package c4;

public interface g_2<T> {
    void a(T result);
}
