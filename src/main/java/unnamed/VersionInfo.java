package unnamed;

/**
 * The server's version fields from the start reply.
 */
public final class VersionInfo {
    public String serverVersion;
    public String updateTime;
    public String description;
    public String downloadUrl;

    /** True when the server's version is newer than this client's V1.0.4. */
    public final boolean isNewer() {
        return compare(serverVersion, "V1.0.4") > 0;
    }

    private static int compare(String a, String b) {
        int[] x = parts(a);
        int[] y = parts(b);
        for (int i = 0; i < 3; i++) {
            if (x[i] != y[i]) {
                return x[i] - y[i];
            }
        }
        return 0;
    }

    private static int[] parts(String v) {
        int[] p = new int[3];
        int n = 0;
        for (int i = 0; i < v.length() && n < 3; i++) {
            char c = v.charAt(i);
            if (c >= '0' && c <= '9') {
                p[n] = p[n] * 10 + (c - '0');
            } else if (c == '.') {
                n++;
            }
        }
        return p;
    }
}
