// Stand-in for the coroutine library's empty context.
package m6;

import v6.p_2;

public final class j_2 implements i_2 {
    public static final j_2 i = new j_2();

    private j_2() {}

    @Override
    public <E extends b_2> E h(c_2<E> key) {
        return null;
    }

    @Override
    public <R> R H(R initial, p_2<? super R, ? super b_2, ? extends R> operation) {
        return initial;
    }

    @Override
    public i_2 W(i_2 context) {
        return context;
    }

    @Override
    public i_2 J(c_2<?> key) {
        return this;
    }
}
