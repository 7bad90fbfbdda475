/*
 * Reducer for ScanViewModel.updateState that turns the ScanError it was built with into a cancel
 * reason and returns a state copy carrying that reason.
 */
package app.animation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
public final class CancelReasonMapper extends Lambda implements Function1 {
    public final ScanError error;

    public CancelReasonMapper(ScanError error) {
        super(1);
        this.error = error;
    }

    @Override
    public final Object invoke(Object o) {
        CaptureUiState state = (CaptureUiState) o;
        int ordinal = error.ordinal();
        CancelRequestState reason;
        // The mapping goes by ordinal. The licence error and both network errors give
        // CANCEL_LICENCE_ERROR, and unsuitable analyzer settings give
        // CANCEL_ANALYZER_SETTINGS_UNSUITABLE. ERROR_UNEXPECTED, ordinal 0, falls through to
        // CANCEL_UNKNOWN_ERROR.
        reason = ordinal == 1 || ordinal == 2 || ordinal == 3
                ? CancelRequestState.CANCEL_LICENCE_ERROR
                : ordinal == 4
                ? CancelRequestState.CANCEL_ANALYZER_SETTINGS_UNSUITABLE
                : CancelRequestState.CANCEL_UNKNOWN_ERROR;
        return CaptureUiState.copy$default(state, null, null, null, null, null, reason, false, false, false, false, null, null, 3039);
    }
}
