package quavivel.bridge.message;

/**
 * Where the outcome of one bridge call goes.
 */
public interface ResultSink {
    void setResult(Object result);

    void setError(String code, String message, Object details);
}
