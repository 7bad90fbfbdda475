package app.animation;

public final class HideReticleReducer extends Kf.o_2 implements Jf.l_2 {
   public static final HideReticleReducer INSTANCE = new HideReticleReducer();

   public HideReticleReducer() {
      super(1);
   }

   /**
    * Mask 4093 has only bit 1 clear, matching the second argument, ScanModeEnum.HIDDEN. Every
    * other argument is a placeholder.
    */
   @Override
   public final Object invoke(Object value) {
      CaptureUiState state = (CaptureUiState)value;
      Kf.n_2.h(state, "state");
      return CaptureUiState.copy(state, null, ScanModeEnum.HIDDEN, null, null, null, null, false, false, false, false, null, null, 4093);
   }
}
