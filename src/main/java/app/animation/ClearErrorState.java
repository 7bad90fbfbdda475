/*
 * Singleton reducer that copies a CaptureUiState with true as its third boolean argument.
 * ResetFlagsLambda passes the same mask, 3839, with false there, so the two differ only in that
 * value.
 */
package app.animation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
public final class ClearErrorState extends Lambda implements Function1 {
    public static final ClearErrorState INSTANCE = new ClearErrorState();

    public ClearErrorState() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        CaptureUiState captureUiState = (CaptureUiState) o;
        return CaptureUiState.copy$default(captureUiState, null, null, null, null, null, null, false, false, true, false, null, null, 3839);
    }
}
