package camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.evvodex.ocs.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import host.Dart;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Dart opens the "camera_qr" platform view; a camera frame holding a QR code reaches Dart as its text. */
@RunWith(RobolectricTestRunner.class)
public class QrCameraViewTest {
    @Test
    public void qrCodeInAFrameIsSentToDart() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        Map<String, Object> create = new HashMap<>();
        create.put("id", 7);
        create.put("viewType", "camera_qr");
        Dart.call(engine, "flutter/platform_views", "create", create).await();

        ViewGroup flutterView = (ViewGroup) activity.findViewById(android.R.id.content);
        SurfaceView preview = find(flutterView);
        SurfaceHolder holder = preview.getHolder();
        SurfaceHolder.Callback view = shadowOf(preview).getFakeSurfaceHolder().getCallbacks().iterator().next();
        view.surfaceCreated(holder);

        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        byte[] frame = nv21(new QRCodeWriter().encode("ESIM:896019990000001004", BarcodeFormat.QR_CODE, 240, 240));
        ((Camera.PreviewCallback) view).onPreviewFrame(new byte[240 * 240 * 3 / 2], camera);
        ((Camera.PreviewCallback) view).onPreviewFrame(frame, camera);
        ((Camera.PreviewCallback) view).onPreviewFrame(frame, camera);

        List<MethodCall> sent = Dart.sent(engine, "camera_qr_7");
        assertEquals(1, sent.size());
        assertEquals("onQrScanned", sent.get(0).method);
        assertEquals("ESIM:896019990000001004", sent.get(0).arguments);
        Dart.call(engine, "flutter/platform_views", "dispose", create).await();
        assertEquals(null, preview.getParent());
    }

    static SurfaceView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof SurfaceView) return (SurfaceView) group.getChildAt(i);
            if (group.getChildAt(i) instanceof ViewGroup) {
                SurfaceView found = find((ViewGroup) group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The QR matrix as a camera's NV21 preview frame: black modules dark, the rest light, no colour. */
    static byte[] nv21(BitMatrix matrix) {
        int w = matrix.getWidth(), h = matrix.getHeight();
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) frame[y * w + x] = (byte) (matrix.get(x, y) ? 0 : 255);
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        return frame;
    }
}
