package app.animation;

public final class CancelByUserLambda extends Kf.o_2 implements Jf.l_2 {
    public static final CancelByUserLambda INSTANCE = new CancelByUserLambda();

    public CancelByUserLambda() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        CaptureUiState state = (CaptureUiState) o;
        // A user cancel makes updateState pause analysis, because the request is no longer
        // CANCEL_NOT_REQUESTED.
        return CaptureUiState.copy(state, null, null, null, null, null, CancelRequestState.CANCEL_BY_USER, false, false, false, false, null, null, 4063);
    }

}
