/*
 * Stateless reducer shared through INSTANCE. invoke copies the given CaptureUiState via
 * copy$default, passing ScanModeEnum.HIDDEN, the mode for which StateRenderer.render hides the
 * card animation view.
 */
package app.animation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
public final class HideReticleReducer extends Lambda implements Function1 {
   public static final HideReticleReducer INSTANCE = new HideReticleReducer();

   public HideReticleReducer() {
      super(1);
   }

   @Override
   public final Object invoke(Object value) {
      CaptureUiState state = (CaptureUiState)value;
      Intrinsics.checkNotNullParameter(state, "state");
      return CaptureUiState.copy$default(state, null, ScanModeEnum.HIDDEN, null, null, null, null, false, false, false, false, null, null, 4093);
   }
}
