package app.animation;

import wf.v;

public final class ClearErrorAction extends Kf.o_2 implements Jf.a_2 {
   public final CameraOverlayController owner;

   public ClearErrorAction(CameraOverlayController owner) {
      super(0);
      this.owner = owner;
   }

   /**
    * Applies ResetFlagsLambda to the view model state. The owner's viewModel must already be set,
    * or the call fails before updateState.
    */
   @Override
   public final Object b() {
      ScanViewModel viewModel = this.owner.viewModel;
      if (viewModel == null) {
         Kf.n_2.y("viewModel");
         viewModel = null;
      }

      viewModel.getClass();
      viewModel.updateState(ResetFlagsLambda.INSTANCE);
      return v.a;
   }
}
