package app.animation;

import wf.v;

public final class HideReticleAction extends Kf.o_2 implements Jf.a_2 {
    public final CameraOverlayController host;

    public HideReticleAction(CameraOverlayController cameraOverlayController) {
        super(0);
        this.host = cameraOverlayController;
    }

    @Override
    public final Object b() {
        ScanViewModel scanViewModel = this.host.viewModel;
        ReticleMode reticleModeHidden = ReticleMode.HIDDEN;
        // The field is set before the state update, so both agree once updateState returns.
        scanViewModel.reticleVisibility = reticleModeHidden;
        scanViewModel.updateState(HideReticleReducer.INSTANCE);
        return v.a;
    }
}
