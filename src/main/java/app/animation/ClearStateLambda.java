/*
 * Singleton reducer for ScanViewModel.updateState that returns a copy of the state with all four
 * boolean arguments false and mask 3967.
 */
package app.animation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
public final class ClearStateLambda extends Lambda implements Function1 {
    public static final ClearStateLambda INSTANCE = new ClearStateLambda();

    public ClearStateLambda() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        CaptureUiState state = (CaptureUiState) o;
        return CaptureUiState.copy$default(state, null, null, null, null, null, null, false, false, false, false, null, null, 3967);
    }
}
