/*
 * Reducer that copies a CaptureUiState using the onboarding-info flag of the CaptureSettings it
 * was built with. It holds that object by reference, so assigning a new object to
 * ScanViewModel.captureSettings later does not change what an existing instance reads.
 */
package app.animation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import com.microblink.capture.settings.CaptureSettings;

public final class TorchAvailableLambda extends Lambda implements Function1 {
    public final CaptureSettings settings;

    public TorchAvailableLambda(CaptureSettings settings) {
        super(1);
        this.settings = settings;
    }

    /**
     * The first boolean comes from settings.getUxSettings().getShowOnboardingInfo(), which is read again on each invocation.
     */
    @Override
    public final Object invoke(Object o) {
        CaptureUiState state = (CaptureUiState) o;
        return CaptureUiState.copy$default(state, null, null, null, null, null, null, settings.getUxSettings().getShowOnboardingInfo(), false, false, false, null, null, 4031);
    }
}
