/*
 * Buffers log entries in memory and writes them to files in a logs folder under the SDK's internal
 * directory. enqueueLog adds a timestamped entry and lets flushIfNeeded decide whether to schedule
 * a write. flushLogs runs on the AppExecutors pool, drains the queue into a file named after the
 * current time, then deletes files older than three days. On class load the folder is created and
 * trimLogs is scheduled to cap the file count. The queue and the last-check time are static and
 * shared by all threads.
 */
package logging;

import android.util.Log;

import app.context.JoliEnv;
import app.thread.AppExecutors;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class LogWriter {
    /**
     * Drained with poll, so entries added during a flush may land in that file or in the next one.
     */
    public static final ConcurrentLinkedQueue<LogEntry> pendingLogs = new ConcurrentLinkedQueue<>();
    public static final String logDir = JoliEnv.getInternalSdkDir().getAbsolutePath()+"/logs/";
    /**
     * Time of the last threshold check, not of the last write; the zero start makes the first
     * check pass.
     */
    public static volatile long lastFlushTime = 0;

    public static class LogEntry {
        public final String level;
        public final String tag;
        public final String message;
        public final long timestamp;

        public LogEntry(String level, String tag, String message, long timestamp) {
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.timestamp = timestamp;
        }
    }

    static {
        ensureLogDir();
        AppExecutors.postToPool(() -> trimLogs());
    }

    public static void ensureLogDir() {
        try {
            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            Log.e("LogWriter", "Failed to create log directory", e);
        }
    }

    public static void flushLogs() {
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

            long nowMillis = System.currentTimeMillis();
            DateFormat logFileDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            // The name is the flush time to the millisecond, so each flush normally starts a new
            // file rather than adding to an older one.
            String filename = logFileDateFormat.format(new Date(nowMillis));
            String filePath = logDir + filename + ".log";
            File logFile = new File(filePath);

            try (Writer writer = new FileWriter(logFile, true)) { // append mode

            LogEntry entry;
            // poll removes each entry before it is written, so if a write throws, that entry is
            // dropped and the rest stay queued.
            while ((entry = pendingLogs.poll()) != null) {
                writer.write(sdf.format(new Date(entry.timestamp)) + " " + entry.tag + " " + entry.level + ": " + entry.message + "\n");
            }

            }
        } catch (Exception e) {
            if (JoliEnv.isLocalTest()) {
                Log.e("LogWriter", "Failed to flush logs", e);
            }
        }
        // Expiry cleanup runs after every flush attempt, even one whose write failed.
        deleteExpiredLogs();
    }

    // deletes log files older than three days
    public static void deleteExpiredLogs() {
        try {
            File dir = new File(logDir);
            File[] files = dir.listFiles();
            if (files != null) {
                long threeDays = 3 * 24 * 60 * 60 * 1000L;

                for (File file : files) {
                    // Age is judged by last-modified time, so a file written within the last 72
                    // hours is kept.
                    if (System.currentTimeMillis() - file.lastModified() > threeDays) {
                        file.delete();
                        Log.d("LogWriter", "Deleted log file: " + file.getName());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("LogWriter", "Failed to clean logs", e);
        }
    }

    // keeps at most 1000 log files, deleting the oldest first
    public static void trimLogs() {
        try {
            File dir = new File(logDir);
            File[] files = dir.listFiles();
            int maxFiles = 1000;
            if (files != null && files.length > maxFiles) {
                // Sorted oldest first by modification time; with 1005 files, the loop deletes the
                // first five.
                Arrays.sort(files, (f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));
                for (int i = 0; i < files.length - maxFiles; i++) {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
            Log.e("LogWriter", "Failed to clean old logs", e);
        }
    }

    public static void flushIfNeeded() {
        long now = System.currentTimeMillis();
        long timeSinceLastFlush = now - lastFlushTime;

        // checked at most every 30 seconds; flushes only when more than 20 entries are pending
        if (timeSinceLastFlush > 30000) {
            // The timestamp is reset even when no flush follows, so with 20 or fewer entries
            // pending the next check waits another 30 seconds.
            lastFlushTime = now;
            if (pendingLogs.size() > 20) {
                flushAsync();
            }
        }
    }

    public static void flushAsync() {
        Log.i("LogWriter", "asyncFlush");
        AppExecutors.postToPool(() -> flushLogs());
    }

    public static void enqueueLog(String level, String tag, String message) {
        try {
            // Only buffered here; nothing reaches disk until a flush runs.
            pendingLogs.add(new LogEntry(level, tag, message, System.currentTimeMillis()));
            flushIfNeeded();
        } catch (Exception e) {
            Log.e("LogWriter", "Failed to write log", e);
        }
    }
}
