/*
 * Keeps the onboarding pager's navigation buttons and page indicator in step with the selected
 * page. The ViewPager calls onPageSelected, which picks a button layout from the position and the
 * adapter's page count, then marks that page active on the indicator. All views are reached
 * through the overlay's onboardingViewBinding, which is read again before each change.
 */
package app.animation;

import androidx.viewpager.widget.PagerAdapter;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class OnboardingPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
   /**
    * Source of onboardingViewBinding. The listener keeps no view references of its own.
    */
   public final OnboardingOverlay overlay;
   /**
    * Asked for getCount() on every page change, so the last-page test follows the adapter's
    * current count.
    */
   public final PagerAdapter pagerAdapter;

   public OnboardingPageChangeListener(OnboardingOverlay overlay, OnboardingPagerAdapter pagerAdapter) {
      super();
      this.overlay = overlay;
      this.pagerAdapter = pagerAdapter;
   }

   /**
    * Sets button visibility for the page at position. Page 0 shows skip and next. Position getCount() - 1
    * shows back and done. Any other page shows next and back. With getCount() returning 4, positions 1
    * and 2 take the middle layout and 3 the last. With a single page, position 0 takes the first
    * branch, so finish stays hidden. The overlay's onboardingViewBinding must be set before any
    * page change.
    */
   @Override
   public final void onPageSelected(int position) {
      OnboardingViewBinding binding;
      // Position 0 is tested first, so it wins even when it is also the getCount() - 1 position.
      if (position == 0) {
         // Each view change re-reads the binding and throws the uninitialized-property exception
         // if it is still null.
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onboardingViewBinding");
            binding = null;
         }

         binding.skipButton.setVisibility(View.VISIBLE);
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onboardingViewBinding");
            binding = null;
         }

         binding.nextButton.setVisibility(View.VISIBLE);
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onboardingViewBinding");
            binding = null;
         }

         binding.backButton.setVisibility(View.GONE);
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onboardingViewBinding");
            binding = null;
         }

         binding.doneButton.setVisibility(View.GONE);
      } else if (position == this.pagerAdapter.getCount() - 1) {
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onboardingViewBinding");
            binding = null;
         }

         binding.skipButton.setVisibility(View.GONE);
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onboardingViewBinding");
            binding = null;
         }

         binding.nextButton.setVisibility(View.GONE);
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onboardingViewBinding");
            binding = null;
         }

         binding.backButton.setVisibility(View.VISIBLE);
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onboardingViewBinding");
            binding = null;
         }

         binding.doneButton.setVisibility(View.VISIBLE);
      } else {
         // Middle pages hide skip and done, while next and back let the user move either way.
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onboardingViewBinding");
            binding = null;
         }

         binding.skipButton.setVisibility(View.GONE);
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onboardingViewBinding");
            binding = null;
         }

         binding.nextButton.setVisibility(View.VISIBLE);
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onboardingViewBinding");
            binding = null;
         }

         binding.doneButton.setVisibility(View.GONE);
         binding = this.overlay.onboardingViewBinding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onboardingViewBinding");
            binding = null;
         }

         binding.backButton.setVisibility(View.VISIBLE);
      }

      // Runs after every branch, so the indicator follows position whichever button layout was
      // chosen.
      binding = this.overlay.onboardingViewBinding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("onboardingViewBinding");
         binding = null;
      }

      binding.pageIndicator.setActivePage(position);
      binding = this.overlay.onboardingViewBinding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("onboardingViewBinding");
         binding = null;
      }

      // invalidate asks the indicator view to redraw with the new active page.
      binding.pageIndicator.invalidate();
   }
}
