package flow.internal;

import i7.n0_2;

public final class FlowSymbols {
    public static final n0_2 nullMarker = new n0_2("NULL");

    static {
        // Created and dropped at once. Only nullMarker stays reachable from this class.
        new n0_2("UNINITIALIZED");
        new n0_2("DONE");
    }
}
