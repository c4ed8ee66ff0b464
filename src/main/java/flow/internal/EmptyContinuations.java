/*
 * Holds one shared zero-length Continuation array, so callers need not allocate empty arrays.
 */
package flow.internal;

import kotlin.coroutines.Continuation;

public final class EmptyContinuations {
    public static final Continuation[] EMPTY_ARRAY = new Continuation[0];
}
