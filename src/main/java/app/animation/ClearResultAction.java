/*
 * Callback that ScanViewModel hands to CaptureStreamAnalyzer. When the UX settings ask for the
 * introduction dialog, it drops pendingTimestamp and applies ClearErrorState; otherwise it changes
 * nothing, and it always returns Unit.INSTANCE.
 */
package app.animation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ClearResultAction extends Lambda implements Function0 {
    public final ScanViewModel viewModel;

    public ClearResultAction(ScanViewModel scanViewModel) {
        super(0);
        this.viewModel = scanViewModel;
    }

    @Override
    public final Object invoke() {
        if (this.viewModel.captureSettings.getUxSettings().getShowIntroductionDialog()) {
            this.viewModel.pendingTimestamp = null;
            this.viewModel.updateState(ClearErrorState.INSTANCE);
        }
        return Unit.INSTANCE;
    }
}
