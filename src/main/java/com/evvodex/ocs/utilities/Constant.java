/*
 * Shared date formats with English month and day names, so dates read the same in every device
 * language.
 */
package com.evvodex.ocs.utilities;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constant {

    /** e.g. "07 Mar 2021" */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

    /** e.g. "Sun, 07 Mar 2021" */
    public static final SimpleDateFormat DATE_FORMAT_WITH_DAY = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH);
}
