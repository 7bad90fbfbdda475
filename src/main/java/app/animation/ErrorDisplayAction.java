/*
 * Callback bound to one ScanError that pushes that error into the owner's view model state.
 */
package app.animation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ErrorDisplayAction extends Lambda implements Function0 {
   public final CameraOverlayController owner;
   public final ScanError error;

   public ErrorDisplayAction(CameraOverlayController owner, ScanError error) {
      super(0);
      this.owner = owner;
      this.error = error;
   }

   @Override
   public final Object invoke() {
      // viewModel must be initialized on the owner, or invoke throws here.
      ScanViewModel viewModel = this.owner.viewModel;
      if (viewModel == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         viewModel = null;
      }

      ScanError error = this.error;
      viewModel.getClass();
      // error must be non-null. It is wrapped in a CancelReasonMapper, which updateState applies
      // as the state change.
      Intrinsics.checkNotNullParameter(error, "error");
      viewModel.updateState(new CancelReasonMapper(error));
      return Unit.INSTANCE;
   }
}
