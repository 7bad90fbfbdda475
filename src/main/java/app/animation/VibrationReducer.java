package app.animation;

public final class VibrationReducer extends Kf.o_2 implements Jf.l_2 {
   public final ScanError hintKind;

   public VibrationReducer(ScanError hintKind) {
      this.hintKind = hintKind;
      super(1);
   }

   /**
    * Mask 639 clears bits 7, 8, 10 and 11. Those bits match the two false flags, the hint kind and
    * the one-time long vibration.
    */
   @Override
   public final Object invoke(Object value) {
      CaptureUiState state = (CaptureUiState)value;
      Kf.n_2.h(state, "it");
      HapticFeedbackState feedback = HapticFeedbackState.VIBRATION_ONE_TIME_LONG;
      return CaptureUiState.copy(state, null, null, null, null, null, null, false, false, false, false, this.hintKind, feedback, 639);
   }
}
