/*
 * Holds the permission prompt's root FrameLayout and its button, which CameraPermissionHandler
 * shows, hides and rewires as the camera permission changes.
 */
package app.animation;

import android.widget.Button;
import android.widget.FrameLayout;

public final class AskPermissionOverlayBinding {
    public final FrameLayout root;
    public final Button permissionButton;

    public AskPermissionOverlayBinding(FrameLayout root, Button permissionButton) {
        this.root = root;
        this.permissionButton = permissionButton;
    }

    public final FrameLayout getRoot() {
        return this.root;
    }

}
