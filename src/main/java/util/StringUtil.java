/*
 * Gives any value's string form, with null becoming an empty string rather than "null".
 */
package util;

public abstract class StringUtil {
    public static String toStringOrEmpty(Object value) {
        return value == null ? "" : value.toString();
    }
}
