/*
 * Singleton reducer for ScanViewModel.updateState that returns a copy of the state with
 * HapticFeedbackState.VIBRATION_OFF as its haptic feedback value and mask 2047.
 */
package app.animation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
public final class VibrationOffLambda extends Lambda implements Function1 {
    public static final VibrationOffLambda INSTANCE = new VibrationOffLambda();

    public VibrationOffLambda() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        CaptureUiState state = (CaptureUiState) o;
        return CaptureUiState.copy$default(state, null, null, null, null, null, null, false, false, false, false, null, HapticFeedbackState.VIBRATION_OFF, 2047);
    }
}
