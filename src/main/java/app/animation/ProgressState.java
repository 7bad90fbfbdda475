/*
 * Progress indicator states; UiStateMapper takes one from each ScanPhase's indicatorState.
 */
package app.animation;

public enum ProgressState {
    HIDDEN,
    SENSING,
    INDEFINITE_PROGRESS,
    SUCCESS,
    ERROR;

    ProgressState() {}
}
