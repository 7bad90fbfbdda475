package analyzer;

/**
 * Capture progress reported by the native analyzer, sent as an ordinal.
 */
public enum CaptureState {
    FirstSideCaptureInProgress,
    SecondSideCaptureInProgress,
    SideCaptured,
    DocumentCaptured
}
