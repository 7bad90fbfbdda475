package app.animation;

/**
 * Reducer like ResetFlagsLambda, except the third boolean argument to copy is true.
 */
public final class ClearErrorState extends Kf.o_2 implements Jf.l_2 {
    public static final ClearErrorState INSTANCE = new ClearErrorState();

    public ClearErrorState() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        CaptureUiState captureUiState = (CaptureUiState) o;
        return CaptureUiState.copy(captureUiState, null, null, null, null, null, null, false, false, true, false, null, null, 3839);
    }
}
