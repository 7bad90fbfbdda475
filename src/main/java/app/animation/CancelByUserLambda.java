/*
 * Reducer for ScanViewModel.updateState that returns a copy of the given CaptureUiState carrying
 * CancelRequestState.CANCEL_BY_USER. It holds no fields, so one shared INSTANCE serves every call.
 */
package app.animation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
public final class CancelByUserLambda extends Lambda implements Function1 {
    public static final CancelByUserLambda INSTANCE = new CancelByUserLambda();

    public CancelByUserLambda() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        CaptureUiState state = (CaptureUiState) o;
        return CaptureUiState.copy$default(state, null, null, null, null, null, CancelRequestState.CANCEL_BY_USER, false, false, false, false, null, null, 4063);
    }

}
