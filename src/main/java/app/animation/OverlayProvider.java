/*
 * Single-method source of a ScanningOverlay for code that needs one supplied.
 */
package app.animation;

public interface OverlayProvider {
   ScanningOverlay provideOverlay();
}
