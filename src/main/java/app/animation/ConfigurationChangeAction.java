/*
 * Callback run with the new Configuration. It re-runs the fragment's post-bind step, then forwards
 * the configuration to the scanning overlay together with a context taken from the fragment's view
 * binding.
 */
package app.animation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.res.Configuration;

import com.microblink.capture.camera.CameraFragment;

import kotlin.Unit;

public final class ConfigurationChangeAction extends Lambda implements Function1 {
   public final CameraFragment fragment;

   public ConfigurationChangeAction(CameraFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object o) {
      Configuration configuration = (Configuration) o;
      Intrinsics.checkNotNullParameter(configuration, "newConfig");
      // triggerPostBind runs before the overlay and binding are read, so it also runs before the
      // overlay sees the change.
      CameraFragment.triggerPostBind(this.fragment);
      ScanningOverlay scanningOverlay = CameraFragment.getScanningOverlay(this.fragment);
      CameraFragmentBinding viewBinding = null;
      // Both scanningOverlay and viewBinding must be initialized. If either is missing, invoke
      // throws the uninitialized-property exception.
      if (scanningOverlay == null) {
         Intrinsics.throwUninitializedPropertyAccessException("scanningOverlay");
         scanningOverlay = null;
      }

      CameraFragmentBinding fragmentBinding = CameraFragment.getViewBinding(this.fragment);
      if (fragmentBinding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewBinding");
      } else {
         viewBinding = fragmentBinding;
      }

      // The context comes from configChangeListenerView in the binding. The overlay is then cast
      // to CameraOverlayController, so any other ScanningOverlay type fails with
      // ClassCastException.
      Context context = viewBinding.configChangeListenerView.getContext();
      Intrinsics.checkNotNullExpressionValue(context, "viewBinding.configChangeListenerView.context");
      ((CameraOverlayController) scanningOverlay).onConfigurationChanged(configuration, context);
      return Unit.INSTANCE;
   }
}
