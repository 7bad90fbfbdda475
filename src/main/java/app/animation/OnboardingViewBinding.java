package app.animation;

import android.widget.Button;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.microblink.capture.overlay.onboarding.PageIndicatorView;

public final class OnboardingViewBinding {
    public final FrameLayout root;
    public final Button backButton;
    public final Button doneButton;
    public final Button nextButton;
    public final Button skipButton;
    public final PageIndicatorView pageIndicator;
    public final ViewPager pager;

    public OnboardingViewBinding(FrameLayout root, Button backButton, Button doneButton, Button nextButton, Button skipButton, PageIndicatorView pageIndicator, ViewPager pager) {
        this.root = root;
        this.backButton = backButton;
        this.doneButton = doneButton;
        this.nextButton = nextButton;
        this.skipButton = skipButton;
        this.pageIndicator = pageIndicator;
        this.pager = pager;
    }
}
