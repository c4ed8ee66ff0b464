package flow.internal;

public final class EmptyContinuations {
    /**
     * Shared zero-length array, so callers need not allocate an empty one.
     */
    public static final m6.e_2[] EMPTY_ARRAY = new m6.e_2[0];
}
