/*
 * Exposes one shared Symbol named NULL, for use as a marker compared by reference.
 */
package flow.internal;

import kotlinx.coroutines.internal.Symbol;

public final class FlowSymbols {
    public static final Symbol nullMarker = new Symbol("NULL");

    static {
        new Symbol("UNINITIALIZED");
        new Symbol("DONE");
    }
}
