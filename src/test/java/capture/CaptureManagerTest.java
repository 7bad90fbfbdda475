package capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;
import android.os.Looper;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.ImmutableImageInfo;
import androidx.camera.core.impl.TagBundle;

import app.scan.ScanResult;

import com.evvodex.jmango.tunetalkimsi.R;
import com.microblink.capture.CaptureActivity;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

/**
 * The Flutter channel's capture path: CaptureManager starts CaptureActivity (request 3000), the
 * first camera frame meets the licence check, the licence server refuses, and the caller gets the
 * code's answer. The capture SDK's classes are instrumented, so libCapture's natives are inert.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.microblink.capture", "capture.ping"})
public class CaptureManagerTest {
    @Test
    public void captureEndsAtTheLicenceRefusal() {
        StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CaptureManager manager = new CaptureManager();
        manager.startCapture(caller, 0.07f);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(3000, started.requestCode);
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The camera's part: one frame to the analyzer that CameraFragment hands to CameraX.
        capture.controller.getResolutionConfig().analyzer.analyze(new Frame(new YuvImage(64, 48)));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(capture.getString(R.string.capture_error_scanning_unavailable), shadowOf(dialog).getMessage().toString());
        assertTrue(capture.getSharedPreferences("com.microblink.capture.baltazar.preferences", 0)
                .contains("com.microblink.capture.baltazar.preferences.licenceUnlocked"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(capture.isFinishing());
        ShadowActivity result = shadowOf(capture);
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        assertEquals(ScanResult.ScanStatus.ERROR_LICENCE_CHECK,
                manager.sdk.parseResult(result.getResultCode(), result.getResultIntent()).getStatus());
        assertNull(manager.handleResult(result.getResultCode(), result.getResultIntent()));
    }

    /** A grey YUV_420_888 frame. */
    static final class YuvImage extends Image {
        final int width;
        final int height;
        final Plane[] planes;

        YuvImage(int width, int height) {
            this.width = width;
            this.height = height;
            planes = new Plane[]{plane(width, height), plane(width / 2, height / 2), plane(width / 2, height / 2)};
        }

        static Plane plane(int rowStride, int rows) {
            ByteBuffer buffer = ByteBuffer.allocateDirect(rowStride * rows);
            return new Plane() {
                @Override public int getRowStride() { return rowStride; }
                @Override public int getPixelStride() { return 1; }
                @Override public ByteBuffer getBuffer() { return buffer; }
            };
        }

        @Override public int getFormat() { return ImageFormat.YUV_420_888; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public Plane[] getPlanes() { return planes; }
        @Override public void close() { }
    }

    /** The ImageProxy CameraX wraps around a camera image. */
    static final class Frame implements ImageProxy {
        final Image image;
        Rect crop;

        Frame(Image image) {
            this.image = image;
            crop = new Rect(0, 0, image.getWidth(), image.getHeight());
        }

        @Override public void close() { image.close(); }
        @Override public Rect getCropRect() { return crop; }
        @Override public void setCropRect(Rect rect) { crop = rect; }
        @Override public int getFormat() { return image.getFormat(); }
        @Override public int getHeight() { return image.getHeight(); }
        @Override public int getWidth() { return image.getWidth(); }
        @Override public PlaneProxy[] getPlanes() { return new PlaneProxy[0]; }
        @Override public ImageInfo getImageInfo() { return ImmutableImageInfo.create(TagBundle.emptyBundle(), 0, 0, new Matrix(), 0); }
        @Override public Image getImage() { return image; }
    }
}
