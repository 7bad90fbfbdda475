/*
 * Turns a past Date into a short relative label from string resources by subtracting it from the
 * current clock: just now, N minutes, an hour, N hours, yesterday, N days or N weeks. From 3.5
 * weeks on it falls back to a plain date. getTimeAgo formats that fallback with the instance's
 * day/month/year pattern, while getDateTime walks the same thresholds but uses the format the
 * caller passes. Resources are read through the Context given to the constructor.
 */
package com.evvodex.ocs.utilities;

import android.content.Context;

import com.evvodex.jmango.tunetalkimsi.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeAgo {

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    DateFormat timeFormat = new SimpleDateFormat("h:mm aa");

    String sDateTimeNow;
    Date dateTimeNow;
    Context context;
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    private static final int WEEKS_MILLIS = 7 * DAY_MILLIS;
    private static final int MONTHS_MILLIS = 4 * WEEKS_MILLIS;

    String pastDate;
    String timeFromData;

    public TimeAgo(Context context) {
        Date date = new Date();
        // Formatting and then parsing back drops the milliseconds, so the construction time is
        // rounded down to the second; on a ParseException dateTimeNow stays null.
        sDateTimeNow = simpleDateFormat.format(date);
        try {
            dateTimeNow = simpleDateFormat.parse(sDateTimeNow);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.context = context;
    }

    public String getTimeAgo(Date time) {
        long now = System.currentTimeMillis();

        // Elapsed milliseconds; a time in the future gives a negative diff and so lands in the
        // just-now branch.
        long diff = now - time.getTime();
        if (diff < MINUTE_MILLIS) {
            return context.getResources().getString(R.string.just_now);
        } else if (diff < 2 * MINUTE_MILLIS) {
            return context.getResources().getString(R.string.a_min_ago);
        } else if (diff < 50 * MINUTE_MILLIS) {
            // Integer division floors, e.g. 774,000 ms / 60,000 = 12, followed by the mins_ago
            // text.
            return diff / MINUTE_MILLIS + context.getString(R.string.mins_ago);
        } else if (diff < 90 * MINUTE_MILLIS) {
            return context.getString(R.string.a_hour_ago);
        } else if (diff < 24 * HOUR_MILLIS) {
            // diff / HOUR_MILLIS is already a floored long, so Math.round changes nothing: 90
            // minutes gives 1 and 23h59m gives 23.
            return Math.round(diff / HOUR_MILLIS) + context.getString(R.string.hours_ago);
        } else if (diff < 48 * HOUR_MILLIS) {
            return context.getString(R.string.yesterday);
        } else if (diff < 7 * DAY_MILLIS) {
            return diff / DAY_MILLIS + context.getString(R.string.days_ago);
        } else if (diff < 2 * WEEKS_MILLIS) {
            // 7 to 13 days all give 1 with the singular week text.
            return diff / WEEKS_MILLIS + context.getString(R.string.week_ago);
        } else if (diff < 3.5 * WEEKS_MILLIS) {
            // Compared as a double, so 14 days up to 24.5 days give 2 or 3 weeks.
            return diff / WEEKS_MILLIS + context.getString(R.string.weeks_ago);
        } else  {
            // The result is also left in the pastDate field.
            pastDate = dateFormat.format(time);
            return pastDate;
        }

    }

    /**
     * The dateFormat parameter shadows the field, so the fallback after 3.5 weeks uses the
     * caller's pattern.
     */
    public String getDateTime(Date time, SimpleDateFormat dateFormat) {
        long now = System.currentTimeMillis();

        long diff = now - time.getTime();
        if (diff < MINUTE_MILLIS) {
            return context.getResources().getString(R.string.just_now);
        } else if (diff < 2 * MINUTE_MILLIS) {
            return context.getResources().getString(R.string.a_min_ago);
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + context.getString(R.string.mins_ago);
        } else if (diff < 90 * MINUTE_MILLIS) {
            return context.getString(R.string.a_hour_ago);
        } else if (diff < 24 * HOUR_MILLIS) {
            return Math.round(diff / HOUR_MILLIS) + context.getString(R.string.hours_ago);
        } else if (diff < 48 * HOUR_MILLIS) {
            return context.getString(R.string.yesterday);
        } else if (diff < 7 * DAY_MILLIS) {
            return diff / DAY_MILLIS + context.getString(R.string.days_ago);
        } else if (diff < 2 * WEEKS_MILLIS) {
            return diff / WEEKS_MILLIS + context.getString(R.string.week_ago);
        } else if (diff < 3.5 * WEEKS_MILLIS) {
            return diff / WEEKS_MILLIS + context.getString(R.string.weeks_ago);
        } else  {
            pastDate = dateFormat.format(time);
            return pastDate;
        }

    }
}
