/*
 * Pairs the status a capture screen ended with and the analyzer result it produced; both fields
 * are final, so a value never changes after construction.
 */
package app.scan;

import com.microblink.capture.result.AnalyzerResult;

/**
 * What a capture screen returned; the result is set only for DOCUMENT_CAPTURED.
 */
public final class ScanResult {
    public final ScanStatus status;
    public final AnalyzerResult captureResult;

    public ScanResult(ScanStatus status, AnalyzerResult captureResult) {
        this.status = status;
        this.captureResult = captureResult;
    }

    public final ScanStatus getStatus() {
        return status;
    }

    public final AnalyzerResult getCaptureResult() {
        return captureResult;
    }

    /**
     * Keeps two error kinds apart, a failed licence check and unsuitable analyzer settings, beside
     * cancel and success.
     */
    public enum ScanStatus {
        CANCELLED,
        ERROR_LICENCE_CHECK,
        ERROR_ANALYZER_SETTINGS_UNSUITABLE,
        DOCUMENT_CAPTURED
    }
}
