package flow.internal;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Delegates everything to the wrapped context and keeps the failure.
 */
public final class CrashedContext implements CoroutineContext {
    /**
     * Only stored here. Every context operation below forwards to ctx unchanged. A context
     * combined via plus comes from ctx and does not carry this failure.
     */
    public final Throwable failure;
    private final CoroutineContext ctx;

    public CrashedContext(Throwable failure, CoroutineContext ctx) {
        this.failure = failure;
        this.ctx = ctx;
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return ctx.get(key);
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return ctx.fold(initial, operation);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return ctx.plus(context);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return ctx.minusKey(key);
    }
}
