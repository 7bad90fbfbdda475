package app.animation;

import com.microblink.capture.settings.CaptureSettings;

public final class TorchAvailableLambda extends Kf.o_2 implements Jf.l_2 {
    public final CaptureSettings settings;

    public TorchAvailableLambda(CaptureSettings settings) {
        super(1);
        this.settings = settings;
    }

    /**
     * The first boolean comes from settings.h().d(), which is read again on each invocation.
     */
    @Override
    public final Object invoke(Object o) {
        CaptureUiState state = (CaptureUiState) o;
        return CaptureUiState.copy(state, null, null, null, null, null, null, settings.h().d(), false, false, false, null, null, 4031);
    }
}
