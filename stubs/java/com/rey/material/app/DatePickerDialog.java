// Stand-in for rey5137 Material's DatePickerDialog (the served AARs are built on the old support library): a dialog around android.widget.DatePicker.
package com.rey.material.app;

import android.content.Context;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Wraps an android.widget.DatePicker, and its builder applies any stored range and then any stored
 * date when the dialog is built. Months are Calendar's zero-based months, and each bound is local
 * midnight of its day.
 */
public class DatePickerDialog extends Dialog {
    private final DatePicker picker;

    public DatePickerDialog(Context context, int style) {
        super(context, style);
        picker = new DatePicker(context);
        addContent(picker);
    }

    private static long millis(int day, int month, int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c.getTimeInMillis();
    }

    public DatePickerDialog dateRange(int minDay, int minMonth, int minYear, int maxDay, int maxMonth, int maxYear) {
        picker.setMinDate(millis(minDay, minMonth, minYear));
        picker.setMaxDate(millis(maxDay, maxMonth, maxYear));
        return this;
    }

    public DatePickerDialog date(int day, int month, int year) {
        picker.updateDate(year, month, day);
        return this;
    }

    public String getFormattedDate(DateFormat format) {
        return format.format(millis(picker.getDayOfMonth(), picker.getMonth(), picker.getYear()));
    }

    public static class Builder extends Dialog.Builder {
        private int[] range;
        private int[] date;

        public Builder(int style) {
            super(style);
        }

        public Builder dateRange(int minDay, int minMonth, int minYear, int maxDay, int maxMonth, int maxYear) {
            range = new int[]{minDay, minMonth, minYear, maxDay, maxMonth, maxYear};
            return this;
        }

        public Builder date(int day, int month, int year) {
            date = new int[]{day, month, year};
            return this;
        }

        @Override
        protected Dialog onBuild(Context context, int style) {
            DatePickerDialog dialog = new DatePickerDialog(context, style);
            if (range != null) dialog.dateRange(range[0], range[1], range[2], range[3], range[4], range[5]);
            if (date != null) dialog.date(date[0], date[1], date[2]);
            return dialog;
        }
    }
}
