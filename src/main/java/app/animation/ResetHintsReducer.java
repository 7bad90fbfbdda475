package app.animation;

public final class ResetHintsReducer extends Kf.o_2 implements Jf.l_2 {
   public static final ResetHintsReducer INSTANCE = new ResetHintsReducer();

   public ResetHintsReducer() {
      super(1);
   }

   /**
    * Same transformation as HideHintsReducer. Mask 3583 has only bit 9 clear, which matches the
    * true argument.
    */
   @Override
   public final Object invoke(Object value) {
      CaptureUiState state = (CaptureUiState)value;
      Kf.n_2.h(state, "state");
      return CaptureUiState.copy(state, null, null, null, null, null, null, false, false, false, true, null, null, 3583);
   }
}
