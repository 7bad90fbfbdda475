/*
 * Drawable resource ids for the three onboarding pages, page1 to page3.
 */
package res;

import com.evvodex.jmango.tunetalkimsi.R;

public abstract class PageTitleRes {
    public static final int page1 = R.drawable.capture_onboarding_1;
    public static final int page2 = R.drawable.capture_onboarding_2;
    public static final int page3 = R.drawable.capture_onboarding_3;
}
