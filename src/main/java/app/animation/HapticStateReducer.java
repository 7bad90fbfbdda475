package app.animation;

public final class HapticStateReducer extends Kf.o_2 implements Jf.l_2 {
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
      Kf.n_2.h(state, "state");
      // The mask keeps every field except the torch state, which is taken from the view model.
      return CaptureUiState.copy$default(state, null, null, null, null, this.viewModel.torchState, null, false, false, false, false, null, null, 4079);
   }
}
