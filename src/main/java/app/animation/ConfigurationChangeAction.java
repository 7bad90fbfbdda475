package app.animation;

import android.content.Context;
import android.content.res.Configuration;

import com.microblink.capture.camera.CameraFragment;

import wf.v;

public final class ConfigurationChangeAction extends Kf.o_2 implements Jf.l_2 {
   public final CameraFragment fragment;

   public ConfigurationChangeAction(CameraFragment fragment) {
      super(1);
      this.fragment = fragment;
   }

   /**
    * Runs triggerPostBind before forwarding the new configuration to the overlay. The fragment's
    * scanningOverlay and viewBinding must both be set.
    */
   @Override
   public final Object invoke(Object o) {
      Configuration configuration = (Configuration) o;
      Kf.n_2.h(configuration, "newConfig");
      CameraFragment.triggerPostBind(this.fragment);
      ScanningOverlay scanningOverlay = CameraFragment.getScanningOverlay(this.fragment);
      CameraFragmentBinding viewBinding = null;
      if (scanningOverlay == null) {
         Kf.n_2.y("scanningOverlay");
         scanningOverlay = null;
      }

      CameraFragmentBinding fragmentBinding = CameraFragment.getViewBinding(this.fragment);
      if (fragmentBinding == null) {
         Kf.n_2.y("viewBinding");
      } else {
         viewBinding = fragmentBinding;
      }

      // The context comes from the view that reports configuration changes. The overlay must be a
      // CameraOverlayController, or the cast fails.
      Context context = viewBinding.viewConfigChangeListener.getContext();
      Kf.n_2.g(context, "viewBinding.viewConfigChangeListener.context");
      ((CameraOverlayController) scanningOverlay).onConfigurationChanged(configuration, context);
      return v.a;
   }
}
