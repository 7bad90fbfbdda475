package com.evvodex.ocs.utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /** Time left from now until the given epoch-ms time, in the given unit (negative once past). */
    public static long getDifference(long time, TimeUnit unit) {
        return unit.convert(time - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    /** Whole hours left until the given time. */
    public static long getElapsedHours(Long time) {
        return getDifference(time, TimeUnit.HOURS);
    }

    /** Minutes left until the given time beyond the whole hours. */
    public static long getElapsedMinutes(Long time) {
        return getDifference(time, TimeUnit.MINUTES) % 60;
    }

    public static String getDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(time));
    }
}
