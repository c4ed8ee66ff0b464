package flow.internal;

import v6.p_2;

/**
 * Delegates everything to the wrapped context and keeps the failure.
 */
public final class CrashedContext implements m6.i_2 {
    /**
     * Only stored here. Every context operation below forwards to ctx unchanged. A context
     * combined via W comes from ctx and does not carry this failure.
     */
    public final Throwable failure;
    private final m6.i_2 ctx;

    public CrashedContext(Throwable failure, m6.i_2 ctx) {
        this.failure = failure;
        this.ctx = ctx;
    }

    @Override
    public <E extends m6.i_2.b_2> E h(m6.i_2.c_2<E> key) {
        return ctx.h(key);
    }

    @Override
    public <R> R H(R initial, p_2<? super R, ? super m6.i_2.b_2, ? extends R> operation) {
        return ctx.H(initial, operation);
    }

    @Override
    public m6.i_2 W(m6.i_2 context) {
        return ctx.W(context);
    }

    @Override
    public m6.i_2 J(m6.i_2.c_2<?> key) {
        return ctx.J(key);
    }
}
