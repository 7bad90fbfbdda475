/*
 * Holds the layout resource id of the capture snackbar.
 */
package res;

import com.evvodex.jmango.tunetalkimsi.R;

public abstract class LayoutRes {
    public static final int snackbar = R.layout.capture_snackbar;
}
