package com.evvodex.ocs.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Input checks and name handling for the registration and login forms.
 */
public class Common {

    /** A local mobile number: 01 followed by 8 or 9 digits. */
    public static boolean IsMobileNumber(String number) {
        return number != null && number.matches("01\\d{8,9}");
    }

    /**
     * A full name of at least two words of letters and . ' -; Malaysian names may also hold @ and /
     * (bin/binti, a/l, a/p).
     */
    public static boolean IsName(boolean isMalaysian, String name) {
        if (name == null) return false;
        String n = name.trim();
        return n.matches(isMalaysian ? "[A-Za-z.'@/-]+( +[A-Za-z.'@/-]+)+" : "[A-Za-z.'-]+( +[A-Za-z.'-]+)+");
    }

    /** First word and the rest of the name; the rest is "" for a one-word name. */
    public static String[] SplitName(String name) {
        String[] parts = ProcessName(name).split(" ", 2);
        return new String[]{parts[0], parts.length > 1 ? parts[1] : ""};
    }

    /** Trims a scanned name and collapses its runs of white space. */
    public static String ProcessName(String name) {
        return name == null ? "" : name.trim().replaceAll("\\s+", " ");
    }

    /** Replaces MRZ fillers and other signs with spaces, e.g. "TAN<<AH<KOW" gives "TAN AH KOW". */
    public static String replaceSpecialChar(String text) {
        return text == null ? "" : ProcessName(text.replaceAll("[^\\p{L}\\p{N} ]", " "));
    }

    /**
     * The date of a two-digit ("90") or four-digit ("1990") year. A two-digit year falls within the
     * 80 years before and 20 years after today. Null when it does not parse.
     */
    public static Date getAdjustedDate(String year) {
        try {
            return new SimpleDateFormat(year.length() <= 2 ? "yy" : "yyyy", Locale.ENGLISH).parse(year);
        } catch (ParseException e) {
            return null;
        }
    }
}
