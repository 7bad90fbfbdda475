/*
 * Singleton state reducer, the counterpart of ClearCaptureState. Given a CaptureUiState, it
 * returns a new copy with one flag raised instead of editing the input.
 */
package app.animation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ResetCaptureState extends Lambda implements Function1 {
    public static final ResetCaptureState INSTANCE;

    static {
        INSTANCE = new ResetCaptureState();
    }

    public ResetCaptureState() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        // Passing anything other than a CaptureUiState fails here with ClassCastException.
        CaptureUiState captureUiState = (CaptureUiState) o;
        // The mask keeps every field except the eighth, which becomes true.
        return CaptureUiState.copy$default(captureUiState, null, null, null, null, null, null, false, true, false, false, null, null, 3967);
    }
}
