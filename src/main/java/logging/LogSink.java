package logging;

/** A destination of the SDK's log lines. */
public interface LogSink {
    void logDebug(String tag, String message);

    void logInfo(String tag, String message);

    void logWarn(String tag, String message);

    void logError(String tag, String message, Throwable t);
}
