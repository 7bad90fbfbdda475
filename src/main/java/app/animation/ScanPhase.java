/*
 * Each phase pairs its progress indicator state with a minimum display time in ms.
 * rescheduleTimeout waits out the rest of that time, so the timeout for a zero-duration phase
 * fires at once.
 */
package app.animation;

public enum ScanPhase {
    SENSING(ProgressState.SENSING, 1000L),
    PROCESSING(ProgressState.INDEFINITE_PROGRESS, 1000L),
    CARD_ANIMATION(ProgressState.HIDDEN, 0L),
    SUCCESS(ProgressState.SUCCESS, 750L),
    ERROR(ProgressState.ERROR, 1500L),
    ERROR_DIALOG(ProgressState.HIDDEN, 0L);

    public final ProgressState indicatorState;
    public final long durationMs;

    ScanPhase(ProgressState indicatorState, long durationMs) {
        this.indicatorState = indicatorState;
        this.durationMs = durationMs;
    }
}
