/*
 * Action for CameraOverlayController that passes ClearCaptureState to its ScanViewModel's
 * updateState. As a result, the pause and hint scheduling in updateState also runs for the
 * resulting state.
 */
package app.animation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ResetViewModelAction extends Lambda implements Function0 {
    public final CameraOverlayController host;

    public ResetViewModelAction(CameraOverlayController cameraOverlayController) {
        super(0);
        this.host = cameraOverlayController;
    }

    /**
     * Clears the capture state on the host's view model, then returns Unit.INSTANCE.
     */
    @Override
    public final Object invoke() {
        ScanViewModel scanViewModel = this.host.viewModel;
        scanViewModel.updateState(ClearCaptureState.INSTANCE);
        return Unit.INSTANCE;
    }
}
