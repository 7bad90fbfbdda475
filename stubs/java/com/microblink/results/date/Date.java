// Stand-in for Microblink's results.date.Date: a date read off a document, with the text it was read from.
package com.microblink.results.date;

import java.io.Serializable;
import java.util.Locale;

public final class Date implements Serializable {
    private final int day;
    private final int month;
    private final int year;
    private final String originalDateString;

    public Date(int day, int month, int year, String originalDateString) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.originalDateString = originalDateString;
    }

    public String getOriginalDateString() {
        return originalDateString;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
