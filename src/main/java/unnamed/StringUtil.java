package unnamed;

public final class StringUtil {
    /** s, or def when s is null or "". */
    public static final String orDefault(String s, String def) {
        return !isEmpty(s) ? s : def;
    }

    /** True for null and "". */
    public static final boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True when s, trimmed, is one or more digits 0-9 and nothing else. */
    public static final boolean isNumeric(String s) {
        if (s == null) {
            return false;
        }
        s = s.trim();
        if (s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
