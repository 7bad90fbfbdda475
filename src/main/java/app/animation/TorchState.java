/*
 * Torch status: not available on this camera, off, or on.
 */
package app.animation;

public enum TorchState {
   NOT_SUPPORTED_BY_CAMERA,
   OFF,
   ON;
}
