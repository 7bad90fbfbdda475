/*
 * View id constants for the intro logo, text and title, the back, done, next and skip buttons, the
 * onboarding content, page indicator and pager, and a snackbar message view.
 */
package res;

import com.evvodex.jmango.tunetalkimsi.R;

public abstract class IdRes {
    public static final int introLogo = R.id.introLogo;
    public static final int introText = R.id.introText;
    public static final int introTitle = R.id.introTitle;
    public static final int backButton = R.id.backButton;
    public static final int doneButton = R.id.doneButton;
    public static final int nextButton = R.id.nextButton;
    public static final int skipButton = R.id.skipButton;
    public static final int onboardingContent = R.id.onboardingContent;
    public static final int pageIndicator = R.id.pageIndicator;
    public static final int pager = R.id.pager;
    public static final int tvSnackbarMessage = R.id.tvSnackbarMessage;
}
