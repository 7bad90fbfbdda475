/*
 * Reducer that copies the view model's current torchState into the UI state. The field is read on
 * each invocation, so a retry inside updateState picks up the latest value.
 */
package app.animation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
public final class UpdateStateLambda extends Lambda implements Function1 {
    public final ScanViewModel viewModel;

    public UpdateStateLambda(ScanViewModel viewModel) {
        super(1);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object o) {
        CaptureUiState state = (CaptureUiState) o;
        return CaptureUiState.copy$default(state, null, null, null, null, viewModel.torchState, null, false, false, false, false, null, null, 4079);
    }
}
