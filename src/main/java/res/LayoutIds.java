/*
 * Layout resource ids for the capture activity, the onboarding screen and the intro dialog.
 */
package res;

import com.evvodex.jmango.tunetalkimsi.R;

public abstract class LayoutIds {
    public static final int CAPTURE_ACTIVITY = R.layout.capture_activity;
    public static final int onboarding = R.layout.capture_onboarding;
    public static final int introDialog = R.layout.capture_intro_dialog;
}
