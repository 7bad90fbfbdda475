/*
 * Keeps the generated resource id of the capture_no_status string as a constant.
 */
package app.resources;

import com.evvodex.jmango.tunetalkimsi.R;

public abstract class StringIds {
    public static final int noStatus = R.string.capture_no_status;
}
