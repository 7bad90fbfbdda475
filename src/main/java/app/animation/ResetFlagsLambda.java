package app.animation;

/**
 * Reducer that calls copy with null objects and all four boolean arguments false.
 */
public final class ResetFlagsLambda extends Kf.o_2 implements Jf.l_2 {
    public static final ResetFlagsLambda INSTANCE = new ResetFlagsLambda();

    public ResetFlagsLambda() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        CaptureUiState state = (CaptureUiState) o;
        return CaptureUiState.copy(state, null, null, null, null, null, null, false, false, false, false, null, null, 3839);
    }
}
