package app.animation;

/**
 * Reducer like ResetFlagsLambda, but with a different final argument to copy.
 */
public final class ClearStateLambda extends Kf.o_2 implements Jf.l_2 {
    public static final ClearStateLambda INSTANCE = new ClearStateLambda();

    public ClearStateLambda() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        CaptureUiState state = (CaptureUiState) o;
        return CaptureUiState.copy(state, null, null, null, null, null, null, false, false, false, false, null, null, 3967);
    }
}
