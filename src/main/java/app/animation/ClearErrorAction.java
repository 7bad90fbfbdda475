/*
 * No-argument callback that clears flags in the owner's view model state by passing
 * ResetFlagsLambda to updateState.
 */
package app.animation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ClearErrorAction extends Lambda implements Function0 {
   public final CameraOverlayController owner;

   public ClearErrorAction(CameraOverlayController owner) {
      super(0);
      this.owner = owner;
   }

   @Override
   public final Object invoke() {
      // viewModel must be initialized on the owner first, or invoke throws before any state
      // changes.
      ScanViewModel viewModel = this.owner.viewModel;
      if (viewModel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         viewModel = null;
      }

      viewModel.getClass();
      viewModel.updateState(ResetFlagsLambda.INSTANCE);
      return Unit.INSTANCE;
   }
}
