package app.animation;

import wf.v;

public final class ClearResultAction extends Kf.o_2 implements Jf.a_2 {
    public final ScanViewModel viewModel;

    public ClearResultAction(ScanViewModel scanViewModel) {
        super(0);
        this.viewModel = scanViewModel;
    }

    @Override
    public final Object b() {
        // The pending timestamp is dropped and the error state cleared only when this setting
        // allows it.
        if (this.viewModel.captureSettings.h().c()) {
            this.viewModel.pendingTimestamp = null;
            this.viewModel.updateState(ClearErrorState.INSTANCE);
        }
        return v.a;
    }
}
