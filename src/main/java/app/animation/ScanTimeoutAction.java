package app.animation;

import wf.v;

public final class ScanTimeoutAction extends Kf.o_2 implements Jf.a_2 {
   public final CameraOverlayController owner;

   public ScanTimeoutAction(CameraOverlayController owner) {
      super(0);
      this.owner = owner;
   }

   @Override
   public final Object b() {
      ScanViewModel viewModel = this.owner.viewModel;
      if (viewModel == null) {
         Kf.n_2.y("viewModel");
         viewModel = null;
      }

      // Does nothing while timeouts are disabled in the capture settings.
      if (viewModel.captureSettings.getTimeoutSettings().isEnabled()) {
         viewModel.updateState(HideHintsReducer.INSTANCE);
         // Drops any queued hideRunnable so it cannot run after hints are hidden here.
         viewModel.handler.removeCallbacks(viewModel.hideRunnable);
      }

      return v.a;
   }
}
