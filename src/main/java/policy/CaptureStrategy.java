/*
 * Capture strategy enum whose only constant is Default.
 */
package policy;

public enum CaptureStrategy {
    Default
}
