/*
 * Each platform view owns a SurfaceView. Once its surface exists, the camera is opened and
 * previews into it, and every preview frame goes through the QR reader. The camera is released
 * when the surface goes away or the view is disposed. The shared activity supplies the Flutter
 * engine used by each view's channel, so views with different ids talk on separate channels.
 */
package camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * The "camera_qr" platform view: the back camera's preview, each frame decoded as a QR code. A
 * newly read text goes to Dart as onQrScanned on the channel "camera_qr_<view id>".
 */
public class QrCameraViewFactory extends PlatformViewFactory {
    /**
     * Must be a FlutterFragmentActivity, because the view constructor casts it to reach the
     * engine.
     */
    private final Activity activity;

    public QrCameraViewFactory(Activity activity) {
        super(StandardMessageCodec.INSTANCE);
        this.activity = activity;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        return new QrCameraView(context, viewId);
    }

    class QrCameraView implements PlatformView, SurfaceHolder.Callback, Camera.PreviewCallback {
        final SurfaceView surfaceView;
        final MethodChannel channel;
        final QRCodeReader reader = new QRCodeReader();
        Camera camera;
        /**
         * Holds the last text sent to Dart. Frames without a code leave it unchanged, so one code
         * held in view is sent once, while showing A, then B, then A sends three times.
         */
        String lastText;

        QrCameraView(Context context, int viewId) {
            surfaceView = new SurfaceView(context);
            surfaceView.getHolder().addCallback(this);
            channel = new MethodChannel(((FlutterFragmentActivity) activity).getFlutterEngine().getDartExecutor(), "camera_qr_" + viewId);
        }

        @Override
        public View getView() {
            return surfaceView;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // Camera.open opens the first back-facing camera. Any failure here, including a
                // null camera when there is none, is logged, and whatever was opened is released.
                camera = Camera.open();
                camera.setPreviewDisplay(holder);
                camera.setPreviewCallback(this);
                camera.startPreview();
            } catch (Exception e) {
                Log.e("QrCameraView", "Camera unavailable", e);
                release();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            release();
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The luminance source needs the current preview size to read the Y plane at the start
            // of the buffer.
            Camera.Size size = camera.getParameters().getPreviewSize();
            try {
                String text = reader.decode(new BinaryBitmap(new HybridBinarizer(
                        new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
                if (!text.equals(lastText)) {
                    lastText = text;
                    channel.invokeMethod("onQrScanned", text);
                }
            } catch (Exception e) {
                // no QR code in this frame
            } finally {
                // The reader is reset after every frame, whether decoded or not, so no state
                // carries into the next one.
                reader.reset();
            }
        }

        void release() {
            if (camera == null) return;
            // The callback is cleared before stopping, so no frame reaches onPreviewFrame after
            // release. Setting camera to null makes a second call, from surfaceDestroyed then
            // dispose, return early.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        @Override
        public void dispose() {
            release();
        }
    }
}
