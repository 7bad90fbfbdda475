/*
 * No-argument callback that first hides the owning controller's onboarding overlay, then passes
 * ClearStateLambda to the view model's updateState, and always returns Unit.
 */
package app.animation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OnCloseListener extends Lambda implements Function0 {
    public final CameraOverlayController owner;

    public OnCloseListener(CameraOverlayController cameraOverlayController) {
        super(0);
        this.owner = cameraOverlayController;
    }

    @Override
    public final Object invoke() {
        // The owner's fields are read at call time, not when the listener is built.
        OnboardingOverlay onboardingOverlay = owner.onboardingOverlay;
        onboardingOverlay.hideOnboarding();
        ScanViewModel scanViewModel = owner.viewModel;
        scanViewModel.updateState(ClearStateLambda.INSTANCE);
        return Unit.INSTANCE;
    }
}
