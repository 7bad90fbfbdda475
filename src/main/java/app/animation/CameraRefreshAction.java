/*
 * Wraps a CameraFragment as a no-argument callback that starts its camera. CameraPermissionHandler
 * takes it as onPermissionGranted and invokes it after a grant.
 */
package app.animation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import com.microblink.capture.camera.CameraFragment;

import kotlin.Unit;

public final class CameraRefreshAction extends Lambda implements Function0 {
   public final CameraFragment fragment;

   public CameraRefreshAction(CameraFragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      CameraFragment.startCameraFromCallback(this.fragment);
      return Unit.INSTANCE;
   }
}
