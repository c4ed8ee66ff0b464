// Stand-in for the coroutine library's context: get (h), fold (H), plus (W), minusKey (J).
package m6;

import v6.p_2;

public interface i_2 {
    <E extends b_2> E h(c_2<E> key);

    <R> R H(R initial, p_2<? super R, ? super b_2, ? extends R> operation);

    i_2 W(i_2 context);

    i_2 J(c_2<?> key);

    /** An element of a context, itself a context. */
    interface b_2 extends i_2 {
    }

    /** The key of an element. */
    interface c_2<E extends b_2> {
    }
}
