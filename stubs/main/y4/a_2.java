// Stand-in for the store's update info. The store is a service: the stand-in reports "no update"
// unless the system properties inappupdate.available (true), inappupdate.priority (0..5) and
// inappupdate.staleness (days) say otherwise.
package y4;

public final class a_2 {
    static final int UPDATE_NOT_AVAILABLE = 1;
    static final int UPDATE_AVAILABLE = 2;
    static final int INSTALL_STATUS_UNKNOWN = 0;

    private final int availability;
    private final int priority;
    private final Integer stalenessDays;

    a_2(int availability, int priority, Integer stalenessDays) {
        this.availability = availability;
        this.priority = priority;
        this.stalenessDays = stalenessDays;
    }

    static a_2 fromSettings() {
        if (!Boolean.getBoolean("inappupdate.available")) {
            return new a_2(UPDATE_NOT_AVAILABLE, 0, null);
        }
        String staleness = System.getProperty("inappupdate.staleness");
        return new a_2(UPDATE_AVAILABLE, Integer.getInteger("inappupdate.priority", 0),
                staleness == null ? null : Integer.valueOf(staleness));
    }

    /** Days since the update came out, or null when not known. */
    public Integer a() {
        return stalenessDays;
    }

    /** Install status; nothing is ever downloaded here. */
    public int b() {
        return INSTALL_STATUS_UNKNOWN;
    }

    /** Whether an update of that type is allowed: both types are, while one is available. */
    public boolean c(d_2 options) {
        return availability == UPDATE_AVAILABLE;
    }

    public int d() {
        return availability;
    }

    public int e() {
        return priority;
    }
}
