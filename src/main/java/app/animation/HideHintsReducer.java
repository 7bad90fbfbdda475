package app.animation;

public final class HideHintsReducer extends Kf.o_2 implements Jf.l_2 {
   public static final HideHintsReducer INSTANCE = new HideHintsReducer();

   public HideHintsReducer() {
      super(1);
   }

   /**
    * Mask 3583 has only bit 9 clear, matching the single argument set here, true.
    */
   @Override
   public final Object invoke(Object value) {
      CaptureUiState state = (CaptureUiState)value;
      Kf.n_2.h(state, "state");
      return CaptureUiState.copy(state, null, null, null, null, null, null, false, false, false, true, null, null, 3583);
   }
}
