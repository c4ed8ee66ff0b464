package flow.internal;

import d7.o0_2;

import java.util.concurrent.CancellationException;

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

    // Unless o0_2.c() is set, the stack trace is left empty
    @Override
    public Throwable fillInStackTrace() {
        if (o0_2.c()) {
            return super.fillInStackTrace();
        }
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
