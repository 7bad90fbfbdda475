package app.animation;

import wf.v;

public final class ResetViewModelAction extends Kf.o_2 implements Jf.a_2 {
    public final CameraOverlayController host;

    public ResetViewModelAction(CameraOverlayController cameraOverlayController) {
        super(0);
        this.host = cameraOverlayController;
    }

    /**
     * Clears the capture state on the host's view model, then returns v.a.
     */
    @Override
    public final Object b() {
        ScanViewModel scanViewModel = this.host.viewModel;
        scanViewModel.updateState(ClearCaptureState.INSTANCE);
        return v.a;
    }
}
