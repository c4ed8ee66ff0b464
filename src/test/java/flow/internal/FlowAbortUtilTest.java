package flow.internal;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FlowAbortUtilTest {

    @Test
    public void ownAbortReturnsAndForeignAbortIsRethrown() {
        Object owner = new Object();
        AbortFlowException abort = new AbortFlowException(owner);
        FlowAbortUtil.rethrowIfForeign(abort, owner);
        try {
            FlowAbortUtil.rethrowIfForeign(abort, new Object());
            fail("a foreign abort must propagate");
        } catch (AbortFlowException e) {
            assertSame(abort, e);
        }
    }
}
