/*
 * Keeps one analyzer result in a static field, so every caller sees the same value, for
 * CaptureContract to read.
 */
package app.capture;

import com.microblink.capture.result.AnalyzerResult;

public final class ResultHolder {
    public static AnalyzerResult result;
    public static final ResultHolder instance = new ResultHolder();

    public final AnalyzerResult getResult() {
        return result;
    }

    public final void setResult(AnalyzerResult setResult) {
        result = setResult;
    }

}
