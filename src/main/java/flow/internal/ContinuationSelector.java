/*
 * Abstract contract: accepts tests a value, and collectContinuations returns the continuations for
 * a value.
 */
package flow.internal;

import kotlin.coroutines.Continuation;

public abstract class ContinuationSelector<F> {
    public abstract Continuation[] collectContinuations(Object value);

    public abstract boolean accepts(F value);
}
