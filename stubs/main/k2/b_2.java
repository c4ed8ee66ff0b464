// Stand-in for the ad SDK's ad error (code, domain, message).
package k2;

public class b_2 {
    private final int code;
    private final String domain;
    private final String message;

    public b_2(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int a() {
        return code;
    }

    public String b() {
        return domain;
    }

    public String c() {
        return message;
    }
}
