/*
 * Reducer carrying one ScanError. invoke copies the given CaptureUiState through copy$default,
 * passing that error and HapticFeedbackState.VIBRATION_ONE_TIME_LONG, which render treats as a
 * vibration request because it is not VIBRATION_OFF.
 */
package app.animation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
public final class VibrationReducer extends Lambda implements Function1 {
   public final ScanError hintKind;

   public VibrationReducer(ScanError hintKind) {
      super(1);
      this.hintKind = hintKind;
   }

   @Override
   public final Object invoke(Object value) {
      CaptureUiState state = (CaptureUiState)value;
      Intrinsics.checkNotNullParameter(state, "it");
      HapticFeedbackState feedback = HapticFeedbackState.VIBRATION_ONE_TIME_LONG;
      return CaptureUiState.copy$default(state, null, null, null, null, null, null, false, false, false, false, this.hintKind, feedback, 639);
   }
}
