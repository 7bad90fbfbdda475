package app.animation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
public final class HapticStateReducer extends Lambda implements Function1 {
   public final ScanViewModel viewModel;

   public HapticStateReducer(ScanViewModel viewModel) {
      super(1);
      this.viewModel = viewModel;
   }

   /**
    * Returns a copy in which only the torch state changes. 4079 is 0xFFF with bit 0x10 cleared, so
    * the view model's torchState replaces the old one.
    */
   @Override
   public final Object invoke(Object o) {
      CaptureUiState state = (CaptureUiState) o;
      Intrinsics.checkNotNullParameter(state, "state");
      // The mask keeps every field except the torch state, which is taken from the view model.
      return CaptureUiState.copy$default(state, null, null, null, null, this.viewModel.torchState, null, false, false, false, false, null, null, 4079);
   }
}
