// Stand-in for the coroutine library's named symbol.
package i7;

public final class n0_2 {
    public final String symbol;

    public n0_2(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
