// Stand-in for Microblink's util.Log: the SDK's logger, written to android.util.Log.
package com.microblink.util;

/**
 * Tags with a non-String tag's class name; formats only given arguments.
 */
public final class Log {
    private Log() {
    }

    public static void d(Object tag, String message, Object... args) {
        android.util.Log.d(tag(tag), format(message, args));
    }

    public static void e(Object tag, String message, Object... args) {
        android.util.Log.e(tag(tag), format(message, args));
    }

    private static String tag(Object tag) {
        return tag == null || tag instanceof String ? String.valueOf(tag) : tag.getClass().getSimpleName();
    }

    private static String format(String message, Object[] args) {
        return args.length == 0 ? message : String.format(message, args);
    }
}
