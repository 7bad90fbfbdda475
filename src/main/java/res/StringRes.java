/*
 * String resource ids for the capture screens. They cover the title and message shown when camera
 * permission is denied and the labels of the onboarding skip, back, next and done buttons. They
 * also cover one title and one message for each of the three onboarding pages, plus the
 * introduction dialog's title and message. Each constant only aliases the matching R.string entry.
 */
package res;

import com.evvodex.jmango.tunetalkimsi.R;

public abstract class StringRes {
    public static final int cameraPermissionDeniedTitle = R.string.capture_camera_permission_title;
    public static final int cameraPermissionDeniedMessage = R.string.capture_camera_permission_message;
    public static final int skipButtonText = R.string.capture_onboarding_skip;
    public static final int backButtonText = R.string.capture_onboarding_back;
    public static final int nextButtonText = R.string.capture_onboarding_next;
    public static final int doneButtonText = R.string.capture_onboarding_done;
    public static final int onboardingTitle1 = R.string.capture_onboarding_title_1;
    public static final int onboardingTitle2 = R.string.capture_onboarding_title_2;
    public static final int onboardingTitle3 = R.string.capture_onboarding_title_3;
    public static final int onboardingMessage1 = R.string.capture_onboarding_message_1;
    public static final int onboardingMessage2 = R.string.capture_onboarding_message_2;
    public static final int onboardingMessage3 = R.string.capture_onboarding_message_3;
    public static final int introductionDialogTitle = R.string.capture_intro_title;
    public static final int introductionDialogMessage = R.string.capture_intro_message;
}
