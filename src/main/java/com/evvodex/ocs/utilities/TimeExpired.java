/*
 * Formats the time left until a future Date as a compact string from abbreviation resources: days
 * plus hours, hours plus minutes, minutes alone, or under one minute. The reference moment is
 * taken once in the constructor, rounded down to the second, so a reused instance keeps measuring
 * from that moment. A target that is not at least one second after it yields an empty string.
 */
package com.evvodex.ocs.utilities;

import android.app.Activity;

import com.evvodex.jmango.tunetalkimsi.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeExpired {

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    DateFormat timeFormat = new SimpleDateFormat("h:mm aa");

    String sDateTimeNow;
    Date dateTimeNow;
    Activity mActivity;
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    private static final int WEEKS_MILLIS = 7 * DAY_MILLIS;
    private static final int MONTHS_MILLIS = 4 * WEEKS_MILLIS;

    public TimeExpired(Activity activity) {
        mActivity = activity;
        Date date = new Date();
        sDateTimeNow = simpleDateFormat.format(date);
        try {
            // If parsing fails, dateTimeNow stays null and getTimeExpired throws a
            // NullPointerException on its first line.
            dateTimeNow = simpleDateFormat.parse(sDateTimeNow);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public String getTimeExpired(Date beforeDateTime) {
        // Positive when the target lies after the captured moment; negative values truncate toward
        // zero in the divisions below and fall through to an empty result.
        long different = beforeDateTime.getTime() - dateTimeNow.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Each step takes the whole units and keeps the remainder for the next, e.g. 98,405,000 ms
        // gives 1 day, 3 hours, 20 minutes and 5 seconds.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        String result = "";

        // One day and more than one day build the same shape, e.g. 1 plus the day abbreviation, a
        // space, then 3 plus the hour abbreviation.
        if (elapsedDays > 1) {
            if (elapsedHours > 0)
                result = elapsedDays + mActivity.getString(R.string.days_abbr) + " " + elapsedHours + mActivity.getString(R.string.hour_abbr);
            else
                result = elapsedDays + mActivity.getString(R.string.days_abbr);
        } else if (elapsedDays == 1) {
            if (elapsedHours > 0)
                result = elapsedDays + mActivity.getString(R.string.days_abbr) + " " + elapsedHours + mActivity.getString(R.string.hour_abbr);
            else
                result = elapsedDays + mActivity.getString(R.string.days_abbr);
        } else if (elapsedDays == 0) {
            // Under a day, hours and minutes are both shown even when minutes is 0.
            if (elapsedHours > 0)
                return elapsedHours + mActivity.getString(R.string.hour_abbr) + " " + elapsedMinutes + mActivity.getString(R.string.mins_abbr);
            else if (elapsedHours == 0) {
                if (elapsedMinutes > 0)
                    return elapsedMinutes + mActivity.getString(R.string.mins_abbr);
                else if (elapsedMinutes == 0 && elapsedSeconds > 0)
                    return "< 1 " + mActivity.getString(R.string.mins);
            } else
                result = "";
        }

        return result;

    }

}
