/*
 * Exposes the CaptureTheme style resource id as THEME.
 */
package res;

import com.evvodex.jmango.tunetalkimsi.R;

public abstract class DialogStyle {
    public static final int THEME = R.style.CaptureTheme;
}
