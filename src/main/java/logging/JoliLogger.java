/*
 * Sends each log call first to a built-in default sink, then to every sink in the shared registry.
 * The default sink writes to Android's log only when JoliEnv reports a local test. For info, warn
 * and error it also queues the entry with LogWriter for file output; debug never reaches
 * LogWriter. Each registered sink gets the same tag and message inside its own try block, so a
 * failing sink is reported on standard output and the others still run. flush asks LogWriter to
 * write the queued entries asynchronously.
 */
package logging;

import android.util.Log;

import app.context.JoliEnv;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

//central logging interface that dispatches logs to all registered LogSink implementations.
public abstract class JoliLogger {
    /**
     * Registry of extra sinks shared across threads. Each dispatch method loops over an array
     * snapshot, so adding or removing a sink during a call does not disturb that loop.
     */
    public static final Set<LogSink> loggers = Collections.synchronizedSet(new HashSet<LogSink>());

    public static final LogSink defaultLogger = new LogSink() {
        // prefix tags with "joli-"
        public final String prefixTag(String tag) {
            return "joli-" + tag;
        }

        // Prefixes the message with the file name and line of the stack frame at index depth,
        // counting callerInfo itself as frame 0. If the stack is too shallow, the message is
        // returned unchanged.
        public final String callerInfo(String message, int depth) {
            if (!JoliEnv.isLocalTest()) { // outside local testing the message is dropped
                return "";
            }

            StackTraceElement[] stackElements = new Exception().getStackTrace();
            if (stackElements.length < depth + 1) {
                return message;
            }

            StackTraceElement caller = stackElements[depth];
            return caller.getFileName() + ":" + caller.getLineNumber() + " " + message;
        }

        public final String withCallerInfo(String message) {
            return callerInfo(message,4);
        }

        @Override
        public void logDebug(String tag, String message) {
            if (JoliEnv.isLocalTest()) {
                Log.d(prefixTag(tag), withCallerInfo(message));
            }
        }

        @Override
        public void logError(String tag, String message, Throwable t) {
            if (JoliEnv.isLocalTest()) {
                String logMessage = message;
                if (t != null) {
                    logMessage += "\n" + android.util.Log.getStackTraceString(t);
                }
                Log.e(prefixTag(tag), withCallerInfo(logMessage));
            }

            // Queued whether or not this is a local test and whether or not t is null. The file
            // copy holds the bare message plus stack text, without caller info.
            LogWriter.enqueueLog("E", tag, message + "\n" + android.util.Log.getStackTraceString(t));
        }

        @Override
        public void logInfo(String tag, String message) {
            if (JoliEnv.isLocalTest()) {
                Log.i(prefixTag(tag), withCallerInfo(message));
            }

            LogWriter.enqueueLog("I", tag, message);
        }

        @Override
        public void logWarn(String tag, String message) {
            if (JoliEnv.isLocalTest()) {
                Log.w(prefixTag(tag), withCallerInfo(message));
            }
            LogWriter.enqueueLog("W", tag, message);
        }
    };

    public static void debug(String tag, String message) {
        // A null message becomes the text "null", so sinks never receive null. The default sink is
        // called outside any try block, so an exception it throws is not caught here.
        if (message == null) message = "null";

        defaultLogger.logDebug(tag, message);
        for (LogSink logger : loggers.toArray(new LogSink[0])) {
            try {
                logger.logDebug(tag, message);
            } catch (Exception e) {
                System.out.println("JoliLogger: Error while logging through "+logger.getClass().getSimpleName()+": "+e.getMessage());
            }
        }
    }

    public static void error(String tag, String message) {
        if (message == null) message = "null";

        defaultLogger.logError(tag, message, null);
        for (LogSink logger : loggers.toArray(new LogSink[0])) {
            try {
                logger.logError(tag, message, null);
            } catch (Exception e) {
                System.out.println("JoliLogger: Error while logging through "+logger.getClass().getSimpleName()+": "+e.getMessage());
            }
        }
    }

    /**
     * Same dispatch as error, but the throwable is passed on so sinks can add its stack trace.
     */
    public static void errorWithThrowable(String tag, String message, Throwable error) {
        if (message == null) message = "null";

        defaultLogger.logError(tag, message, error);
        for (LogSink logger : loggers.toArray(new LogSink[0])) {
            try {
                logger.logError(tag, message, error);
            } catch (Exception e) {
                System.out.println("JoliLogger: Error while logging through "+logger.getClass().getSimpleName()+": "+e.getMessage());
            }
        }
    }

    public static void info(String tag, String message) {
        if (message == null) message = "null";

        defaultLogger.logInfo(tag, message);
        for (LogSink logger : loggers.toArray(new LogSink[0])) {
            try {
                logger.logInfo(tag, message);
            } catch (Exception e) {
                System.out.println("JoliLogger: Error while logging through "+logger.getClass().getSimpleName()+": "+e.getMessage());
            }
        }
    }

    public static void warn(String tag, String message) {
        if (message == null) message = "null";

        defaultLogger.logWarn(tag, message);
        for (LogSink logger : loggers.toArray(new LogSink[0])) {
            try {
                logger.logWarn(tag, message);
            } catch (Exception e) {
                System.out.println("JoliLogger: Error while logging through "+logger.getClass().getSimpleName()+": "+e.getMessage());
            }
        }
    }

    /**
     * Returns at once; the write itself runs on the AppExecutors pool.
     */
    public static void flush() {
        LogWriter.flushAsync();
    }
}
