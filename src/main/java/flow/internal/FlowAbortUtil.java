/*
 * Rethrows the AbortFlowException unless its owner is the expected object, compared by reference.
 */
package flow.internal;

public final class FlowAbortUtil {
    public static final void rethrowIfForeign(AbortFlowException exception, Object expectedOwner) {
        if (exception.owner != expectedOwner) {
            throw exception;
        }
    }
}
