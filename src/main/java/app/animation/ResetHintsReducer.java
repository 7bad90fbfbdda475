/*
 * Stateless reducer reached through INSTANCE. invoke checks the state for null, then returns a
 * CaptureUiState.copy$default copy that passes true in the tenth argument slot.
 */
package app.animation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
public final class ResetHintsReducer extends Lambda implements Function1 {
   public static final ResetHintsReducer INSTANCE = new ResetHintsReducer();

   public ResetHintsReducer() {
      super(1);
   }

   @Override
   public final Object invoke(Object value) {
      CaptureUiState state = (CaptureUiState)value;
      Intrinsics.checkNotNullParameter(state, "state");
      return CaptureUiState.copy$default(state, null, null, null, null, null, null, false, false, false, true, null, null, 3583);
   }
}
