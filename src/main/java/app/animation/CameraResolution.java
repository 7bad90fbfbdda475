/*
 * Lists capture resolutions as width and height pairs. toSize turns one into an android.util.Size;
 * for example, RESOLUTION_1080p gives 1920x1080 and RESOLUTION_DEFAULT gives 0x0.
 */
package app.animation;

import android.util.Size;

public enum CameraResolution {
    RESOLUTION_DEFAULT(0, 0),
    RESOLUTION_720p(1280, 720),
    RESOLUTION_1080p(1920, 1080),
    RESOLUTION_2160p(3840, 2160),
    RESOLUTION_4320p(7680, 4320);

    public final int height;
    public final int width;

    CameraResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final Size toSize() {
        return new Size(this.width, this.height);
    }
}
