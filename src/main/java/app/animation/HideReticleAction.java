/*
 * Action run for a CameraOverlayController: it marks the reticle HIDDEN on the controller's
 * ScanViewModel, then pushes HideReticleReducer through updateState.
 */
package app.animation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class HideReticleAction extends Lambda implements Function0 {
    public final CameraOverlayController host;

    public HideReticleAction(CameraOverlayController cameraOverlayController) {
        super(0);
        this.host = cameraOverlayController;
    }

    @Override
    public final Object invoke() {
        ScanViewModel scanViewModel = this.host.viewModel;
        ScanModeEnum reticleModeHidden = ScanModeEnum.HIDDEN;
        // The field is set before updateState, so the reducer and the pause check run after the
        // view model already records HIDDEN.
        scanViewModel.reticleVisibility = reticleModeHidden;
        scanViewModel.updateState(HideReticleReducer.INSTANCE);
        return Unit.INSTANCE;
    }
}
