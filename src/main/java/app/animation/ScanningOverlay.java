package app.animation;

/**
 * What an OverlayProvider hands to CameraFragment; CameraOverlayController is the one kind.
 */
public interface ScanningOverlay {
}
