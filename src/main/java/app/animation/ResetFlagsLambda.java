/*
 * Singleton reducer that returns a copy of the state with all four boolean arguments false and
 * mask 3839, the same mask that ClearErrorState uses with true in the third.
 */
package app.animation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
public final class ResetFlagsLambda extends Lambda implements Function1 {
    public static final ResetFlagsLambda INSTANCE = new ResetFlagsLambda();

    public ResetFlagsLambda() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        CaptureUiState state = (CaptureUiState) o;
        return CaptureUiState.copy$default(state, null, null, null, null, null, null, false, false, false, false, null, null, 3839);
    }
}
