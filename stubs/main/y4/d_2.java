// Stand-in for the store's update options: the update type (0 flexible, 1 immediate).
package y4;

public final class d_2 {
    final int type;

    private d_2(int type) {
        this.type = type;
    }

    public static d_2 c(int type) {
        return new d_2(type);
    }
}
