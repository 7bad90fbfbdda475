package app.animation;

import com.microblink.capture.camera.CameraFragment;

import wf.v;

public final class CameraRefreshAction extends Kf.o_2 implements Jf.a_2 {
   public final CameraFragment fragment;

   public CameraRefreshAction(CameraFragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   /**
    * Starts the held fragment's camera when invoked. CameraPermissionHandler takes this as its
    * permission-granted callback.
    */
   @Override
   public final Object b() {
      CameraFragment.startCameraFromCallback(this.fragment);
      return v.a;
   }
}
