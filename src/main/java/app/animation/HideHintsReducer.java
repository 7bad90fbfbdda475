/*
 * Stateless reducer shared through INSTANCE. invoke rejects a null state and returns a copy built
 * by CaptureUiState.copy$default, with true in the tenth argument slot.
 */
package app.animation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
public final class HideHintsReducer extends Lambda implements Function1 {
   public static final HideHintsReducer INSTANCE = new HideHintsReducer();

   public HideHintsReducer() {
      super(1);
   }

   @Override
   public final Object invoke(Object value) {
      CaptureUiState state = (CaptureUiState)value;
      Intrinsics.checkNotNullParameter(state, "state");
      return CaptureUiState.copy$default(state, null, null, null, null, null, null, false, false, false, true, null, null, 3583);
   }
}
