package flow.internal;

/**
 * Subclasses decide which values they accept and which continuations a value yields.
 */
public abstract class ContinuationSelector<F> {
    public abstract m6.e_2[] collectContinuations(Object value);

    public abstract boolean accepts(F value);
}
