// Stand-in for Microblink's OverlayCameraSettings: the camera settings of a scan overlay (defaults only).
package com.microblink.fragment.overlay.components.settings;

public final class OverlayCameraSettings {
    public static final class Builder {
        public OverlayCameraSettings build() {
            return new OverlayCameraSettings();
        }
    }
}
