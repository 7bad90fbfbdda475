/*
 * Static number-formatting helpers that always use the US locale (comma grouping, dot decimal
 * point), plus rounding and truncation of doubles.
 */
package com.evvodex.ocs.utilities;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class UFormat {
    private static Locale DEFAULT_LOCALE = Locale.US;
    static DecimalFormat TWO_DECIMAL_FORMAT;

    static String TWO_DECIMAL = "%.2f";
    static String THOUSAND_SEPERATOR = "%,.0f";
    static String MONEY = "%,.2f";
    static String CURRENCY_MONEY = "%s " + MONEY;

    public static String format(String format, Object... args) {
        try {
            // Any formatting exception, such as a pattern that does not fit the arguments, is
            // logged and turned into an empty string.
            return String.format(DEFAULT_LOCALE, format, args);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decimal(double data) {
        // The default number instance groups thousands and keeps at most three fraction digits,
        // e.g. 1234.5678 becomes 1,234.568.
        TWO_DECIMAL_FORMAT = (DecimalFormat) NumberFormat.getNumberInstance(DEFAULT_LOCALE);
        return TWO_DECIMAL_FORMAT.format(data);
    }

    public static String seperator(float data) {
        return String.format(DEFAULT_LOCALE, THOUSAND_SEPERATOR, data);
    }

    public static String money(double data) {
        return String.format(DEFAULT_LOCALE, MONEY, data);
    }

    public static String money(String currency, double data) {
        return String.format(DEFAULT_LOCALE, CURRENCY_MONEY, currency, data, data);
    }

    public static String money(String currency, double data, boolean containCurrency) {
        // Without the currency the amount is rounded to a whole number, e.g. 1234.56 gives 1,235.
        if (containCurrency)
            return String.format(DEFAULT_LOCALE, CURRENCY_MONEY, currency, data);
        else
            return String.format(DEFAULT_LOCALE, THOUSAND_SEPERATOR, data);
    }

    public static double roundOff(double data) {
        // Rounds half-up to two places by scaling, e.g. 1.2345 becomes 123.45, rounds to 123 and
        // returns 1.23.
        return Math.round(data * 100.0) / 100.0;
    }

    public static double truncate(double data, int scale) {

        String str[] = String.valueOf(data).split("\\.");

        try {
            // Truncation happens only when the decimal text has more than two characters, whatever
            // scale is; 3.14159 with scale 2 gives 3.14, and 3.1 is returned as is.
            if (str[1].length() > 2)
                data = new BigDecimal(data).setScale(scale, BigDecimal.ROUND_DOWN).doubleValue();
        } catch (Exception exception) {
            exception.printStackTrace();
            // NaN and infinities print without a dot, so str[1] throws and the result is 0.
            data = 0;
        }
        return data;
    }
}
