/*
 * A singleton Continuation that ignores every resumption. Its private constructor keeps INSTANCE
 * the only instance, and getContext always returns the empty coroutine context.
 */
package flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

final class EmptyContinuation implements Continuation<Object> {
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();
    /**
     * A single shared context, and results passed to resumeWith are discarded.
     */
    private static final CoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;

    private EmptyContinuation() {}

    @Override
    public void resumeWith(Object result) {
    }

    @Override
    public CoroutineContext getContext() {
        return emptyContext;
    }
}
