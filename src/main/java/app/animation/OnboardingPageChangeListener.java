package app.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class OnboardingPageChangeListener extends ViewPager.l_2 {
   public final OnboardingOverlay overlay;
   public final m2.a_2 pagerAdapter;

   public OnboardingPageChangeListener(OnboardingOverlay overlay, OnboardingPagerAdapter pagerAdapter) {
      super();
      this.overlay = overlay;
      this.pagerAdapter = pagerAdapter;
   }

   /**
    * Sets button visibility for the page at position. Page 0 shows skip and next. Position d() - 1
    * shows back and finish. Any other page shows next and back. With d() returning 4, positions 1
    * and 2 take the middle layout and 3 the last. With a single page, position 0 takes the first
    * branch, so finish stays hidden. The overlay's onboardingViewBinding must be set before any
    * page change.
    */
   @Override
   public final void c(int position) {
      OnboardingBinding binding;
      // Position 0 is tested first, so it wins even when it is also the d() - 1 position.
      if (position == 0) {
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Kf.n_2.y("onboardingViewBinding");
            binding = null;
         }

         binding.skipButton.setVisibility(View.VISIBLE);
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Kf.n_2.y("onboardingViewBinding");
            binding = null;
         }

         binding.nextButton.setVisibility(View.VISIBLE);
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Kf.n_2.y("onboardingViewBinding");
            binding = null;
         }

         binding.backButton.setVisibility(View.GONE);
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Kf.n_2.y("onboardingViewBinding");
            binding = null;
         }

         binding.finishButton.setVisibility(View.GONE);
      } else if (position == this.pagerAdapter.d() - 1) {
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Kf.n_2.y("onboardingViewBinding");
            binding = null;
         }

         binding.skipButton.setVisibility(View.GONE);
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Kf.n_2.y("onboardingViewBinding");
            binding = null;
         }

         binding.nextButton.setVisibility(View.GONE);
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Kf.n_2.y("onboardingViewBinding");
            binding = null;
         }

         binding.backButton.setVisibility(View.VISIBLE);
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Kf.n_2.y("onboardingViewBinding");
            binding = null;
         }

         binding.finishButton.setVisibility(View.VISIBLE);
      } else {
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Kf.n_2.y("onboardingViewBinding");
            binding = null;
         }

         binding.skipButton.setVisibility(View.GONE);
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Kf.n_2.y("onboardingViewBinding");
            binding = null;
         }

         binding.nextButton.setVisibility(View.VISIBLE);
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Kf.n_2.y("onboardingViewBinding");
            binding = null;
         }

         binding.finishButton.setVisibility(View.GONE);
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Kf.n_2.y("onboardingViewBinding");
            binding = null;
         }

         binding.backButton.setVisibility(View.VISIBLE);
      }

      binding = this.overlay.onboardingViewBinding;
      if (binding == null) {
         Kf.n_2.y("onboardingViewBinding");
         binding = null;
      }

      binding.pageIndicator.setActivePage(position);
      binding = this.overlay.onboardingViewBinding;
      if (binding == null) {
         Kf.n_2.y("onboardingViewBinding");
         binding = null;
      }

      // Schedules a redraw of the indicator after its active page has changed.
      binding.pageIndicator.invalidate();
   }
}
