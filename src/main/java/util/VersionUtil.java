package util;

public abstract class VersionUtil {

    /**
     * Compares dotted versions part by part ("1.0.9" is below "1.0.10"). Equal versions count, so a
     * package just copied from the assets is taken.
     */
    public static boolean isVersionLower(String version, String other) {
        String[] a = version.split("\\."), b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parse(a[i]) : 0, y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return true;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
