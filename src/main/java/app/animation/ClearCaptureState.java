/*
 * Singleton state reducer that takes a CaptureUiState and returns a copy with one flag cleared,
 * using the Kotlin data-class copy with a default mask.
 */
package app.animation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ClearCaptureState extends Lambda implements Function1 {
    public static final ClearCaptureState INSTANCE;

    static {
        INSTANCE = new ClearCaptureState();
    }

    public ClearCaptureState() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        // Passing anything other than a CaptureUiState fails here with ClassCastException.
        CaptureUiState captureUiState = (CaptureUiState) o;
        // The mask keeps every field except the tenth, which becomes false.
        return CaptureUiState.copy$default(captureUiState, null, null, null, null, null, null, false, false, false, false, null, null, 3583);
    }
}
