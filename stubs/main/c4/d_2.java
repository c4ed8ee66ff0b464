// Stand-in for the store library's completion listener.
package c4;

public interface d_2<T> {
    void a(j_2<T> task);
}
