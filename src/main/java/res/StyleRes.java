/*
 * Exposes the CaptureIntroDialog style id as IntroDialogTheme.
 */
package res;

import com.evvodex.jmango.tunetalkimsi.R;

public abstract class StyleRes {
    public static final int IntroDialogTheme = R.style.CaptureIntroDialog;
}
