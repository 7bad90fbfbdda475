/*
 * Callback that, when onboarding info is enabled in the capture settings, hides the hints and
 * cancels the view model's pending hide.
 */
package app.animation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ScanTimeoutAction extends Lambda implements Function0 {
   public final CameraOverlayController owner;

   public ScanTimeoutAction(CameraOverlayController owner) {
      super(0);
      this.owner = owner;
   }

   @Override
   public final Object invoke() {
      // viewModel must be initialized on the owner, or invoke throws here.
      ScanViewModel viewModel = this.owner.viewModel;
      if (viewModel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         viewModel = null;
      }

      // When showOnboardingInfo is off, nothing changes and invoke just returns Unit.
      if (viewModel.captureSettings.getUxSettings().getShowOnboardingInfo()) {
         viewModel.updateState(HideHintsReducer.INSTANCE);
         // Removing hideRunnable after the state update stops the already scheduled hide from
         // running again later.
         viewModel.handler.removeCallbacks(viewModel.hideRunnable);
      }

      return Unit.INSTANCE;
   }
}
