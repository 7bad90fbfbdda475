/*
 * Holds the camera screen's views in public final fields, set once by the constructor, so callers
 * reach each view directly without lookups. The overlay container, the permission overlay's nested
 * binding and the camera preview sit beside the root layout.
 */
package app.animation;

import android.widget.FrameLayout;

import androidx.camera.view.PreviewView;

import com.microblink.capture.camera.util.ConfigChangeListenerView;

public final class CameraFragmentBinding {
    public final FrameLayout root;
    public final FrameLayout overlayContainer;
    public final AskPermissionOverlayBinding cameraPermissionOverlay;
    public final PreviewView cameraPreview;
    public final ConfigChangeListenerView configChangeListenerView;

    public CameraFragmentBinding(FrameLayout root, FrameLayout overlayContainer, AskPermissionOverlayBinding cameraPermissionOverlay, PreviewView cameraPreview, ConfigChangeListenerView configChangeListenerView) {
        this.root = root;
        this.overlayContainer = overlayContainer;
        this.cameraPermissionOverlay = cameraPermissionOverlay;
        this.cameraPreview = cameraPreview;
        this.configChangeListenerView = configChangeListenerView;
    }
}
