package flow.internal;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.DebugKt;

/**
 * Used to abort flow collection.
 */
public final class AbortFlowException extends CancellationException {
    /**
     * Transient, so it is never serialized. Callers compare it by reference to tell their own
     * abort from another one.
     */
    public final transient Object owner;

    public AbortFlowException(Object owner) {
        super("Flow was aborted, no more elements needed");
        this.owner = owner;
    }

    // Unless the coroutine library's DEBUG is set, the stack trace is left empty
    @Override
    public Throwable fillInStackTrace() {
        if (DebugKt.getDEBUG()) {
            return super.fillInStackTrace();
        }
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
