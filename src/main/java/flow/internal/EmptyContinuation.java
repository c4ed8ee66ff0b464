package flow.internal;

final class EmptyContinuation implements m6.e_2<Object> {
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();
    /**
     * A single shared context, and results passed to g are discarded.
     */
    private static final m6.i_2 emptyContext = m6.j_2.i;

    private EmptyContinuation() {}

    @Override
    public void g(Object result) {
    }

    @Override
    public m6.i_2 getContext() {
        return emptyContext;
    }
}
