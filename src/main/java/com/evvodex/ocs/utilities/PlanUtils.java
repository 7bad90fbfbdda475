/*
 * Turns plan amounts and expiry times into display strings, choosing units, number patterns and
 * labels from string resources. Data amounts are treated as megabytes: values below 1 are scaled
 * up to kilobytes and values of 1024 or more down to gigabytes. The public rate getters route
 * through getPlanType, which picks a formatter for each PlanType. The expiry helpers turn the
 * count from DateUtils.getDifference into text.
 */
package com.evvodex.ocs.utilities;

import android.content.Context;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.enums.PlanType;

import java.util.concurrent.TimeUnit;

public class PlanUtils {

    /**
     * AddOn and any other unlisted type fall to the default branch and get an empty name.
     */
    public static String getPlanName(Context context, PlanType planType) {
        switch (planType) {
            case Data:
                return context.getString(R.string.account_plan_data);
            case SMS:
                return context.getString(R.string.account_plan_sms);
            case OffNet:
                return context.getString(R.string.account_plan_voice_offnet);
            case OnNet:
                return context.getString(R.string.account_plan_voice_onnet);
            case Bundle:
                return context.getString(R.string.account_plan_voice_bundle);
            default:
                return "";
        }
    }

    /**
     * Returns only the number; getDataUnits picks the matching unit using the same thresholds. For
     * example 0.5 gives 512 (KB), 300 gives 300 (MB) and 2048 gives 2.00 (GB).
     */
    public static String getDataUsage(double input) {
        if (input < 1)
            return UFormat.format("%.0f", input * 1024);
        else if (input >= 1024)
            return UFormat.format("%.2f", input / 1024);
        else
            return UFormat.format("%.0f", input);
    }

    public static String getExpiryHours(Context context, long expiryDate) {
        return DateUtils.getDifference(expiryDate, TimeUnit.HOURS) + " " + context.getString(R.string.hours);
    }

    public static String getExpiryMins(Context context, long expiryDate) {
        return DateUtils.getDifference(expiryDate, TimeUnit.MINUTES) + " " + context.getString(R.string.mins);
    }

    /**
     * A count above 1 reads as a number of days, 0 as today and 1 as tomorrow. A negative count
     * matches no branch and returns an empty string.
     */
    public static String getExpiryDays(Context context, long expiryDate) {
        long days = DateUtils.getDifference(expiryDate, TimeUnit.DAYS);

        if (days > 1) {
            return days + " " + context.getString(R.string.days);
        } else if (days == 0) {
            return context.getString(R.string.today);
        } else if (days == 1) {
            return context.getString(R.string.account_tomorrow_text);
        }

        return "";
    }

    /**
     * Unlike getExpiryDays, every count of 1 or below, including 1 and negatives, reads as today.
     */
    public static String getExpiryDaysForFreebies(Context context, long expiryDate) {
        long days = DateUtils.getDifference(expiryDate, TimeUnit.DAYS);

        if (days > 1) {
            return days + " " + context.getString(R.string.days);
        } else {
            return context.getString(R.string.today);
        }
    }

    /**
     * Counts of 1 or below, including 0 and negatives, take the singular label, so 0 gives 0
     * followed by the day string.
     */
    public static String getExpiryDays(Context context, int days) {

        if (days > 1) {
            return days + " " + context.getString(R.string.days);
        } else {
            return days + " " + context.getString(R.string.day);
        }

    }

    public static String getDataUnits(Context context, double input) {
        if (input >= 1024) return context.getString(R.string.gb);
        else if (input < 1) return context.getString(R.string.kb);
        else return context.getString(R.string.mb);
    }

    /**
     * Usage and quota differ only for data-formatted types: quota trims trailing zeros, while
     * usage keeps two decimals.
     */
    public static String getUsageRate(Context context, double input, PlanType planType) {
        return getPlanType(context, input, false, planType);
    }

    public static String getQuotaRate(Context context, double input, PlanType planType) {
        return getPlanType(context, input, true, planType);
    }

    /**
     * AddOn and any unlisted type are formatted as data, so isQuota only changes the result for
     * those and for Data.
     */
    private static String getPlanType(Context context, double input, boolean isQuota, PlanType planType) {
        String value = "";
        switch (planType) {
            case Data:
                value = getDataType(context, isQuota, input);
                break;
            case SMS:
                value = getSMSType(context, input);
                break;
            case OffNet:
                value = getOffnetType(context, input);
                break;
            case OnNet:
                value = getOnnetType(context, input);
                break;
            case Bundle:
                value = getBundleType(context, input);
                break;
            case AddOn:
                value = getDataType(context, isQuota, input);
                break;
            default:
                value = getDataType(context, isQuota, input);
                break;
        }

        return value;
    }

    private static String getDataType(Context context, boolean isQuota, double value) {
        if (value >= 1024) {
            value = value / 1024;
            // Quota drops a zero fraction: 2048 becomes 2.0, the first regex strips the trailing
            // zero, the second strips the dot, giving 2 plus the GB label, while 1536 gives 1.5.
            if (isQuota) {
                String valueString = String.valueOf(value);

                if (valueString.contains(".")) {
                    valueString = valueString.replaceAll("0*$", "").replaceAll("\\.$", "");
                }

                return valueString + context.getString(R.string.gb);
            } else {

                // Usage keeps two places, so 1536 gives 1.50 plus the GB label.
                return UFormat.format("%.2f%s", value, context.getString(R.string.gb));
            }
        } else if (value < 1) {

            // Fractions of a megabyte are shown as whole kilobytes: 0.25 gives 256.
            return UFormat.format("%.0f%s", value * 1024, context.getString(R.string.kb));
        } else {

            return UFormat.format("%.0f%s", value, context.getString(R.string.mb));
        }
    }

    private static String getSMSType(Context context, double value) {
        return UFormat.format("%.0f %s", value, context.getString(R.string.account_plan_sms));
    }

    private static String getOffnetType(Context context, double value) {
        return UFormat.format("%.0f%s", value, context.getString(R.string.mins));
    }

    private static String getOnnetType(Context context, double value) {
        return UFormat.format("%.0f%s", value, context.getString(R.string.mins));
    }

    private static String getBundleType(Context context, double value) {
        // The currency label comes first and the amount follows with grouping and two places, so
        // 1234.5 shows as 1,234.50 after the label.
        return UFormat.format("%1$s%2$,.2f", context.getString(R.string.rm), value);
    }
}
