package app.animation;

import wf.v;

public final class ErrorDisplayAction extends Kf.o_2 implements Jf.a_2 {
   public final CameraOverlayController owner;
   public final HintKind error;

   public ErrorDisplayAction(CameraOverlayController owner, HintKind error) {
      super(0);
      this.owner = owner;
      this.error = error;
   }

   /**
    * Sends the stored error to the view model as a state update built by CancelReasonMapper. The
    * owner's viewModel must already be set, or the call fails before updateState.
    */
   @Override
   public final Object b() {
      ScanViewModel viewModel = this.owner.viewModel;
      if (viewModel == null) {
         Kf.n_2.y("viewModel");
         viewModel = null;
      }

      HintKind error = this.error;
      viewModel.getClass();
      Kf.n_2.h(error, "error");
      viewModel.updateState(new CancelReasonMapper(error));
      return v.a;
   }
}
