/*
 * Races a one-shot main-thread timer against submitted data: either the data reaches the DataSink
 * or the TimeoutCallback fires. Once a submit has been accepted, the timer does nothing. Once the
 * timer has fired, or the wall-clock deadline has passed, later submits are only logged. The
 * submitted and timeoutFired flags are read and set together under the instance lock, so the two
 * outcomes cannot both win. Several submits made before the deadline all reach the sink.
 */
package app.thread;

import logging.JoliLogger;

import android.os.Handler;
import android.os.Looper;

/**
 * 超时包装器
 * 超时前未提交数据则在主线程回调 onTimeout，超时后提交的数据被忽略
 */
public class TimeoutWrapper<T> {

    public final long timeoutMillis;
    public final long startTime;

    public final TimeoutCallback timeoutCallback;
    public final Handler handler;
    public final DataSink<T> sink;
    public volatile boolean submitted;
    private boolean timeoutFired;

    public TimeoutWrapper(long timeoutMillis, TimeoutCallback timeoutCallback, DataSink<T> dataSink) {
        submitted = false;
        this.timeoutMillis = timeoutMillis;
        this.timeoutCallback = timeoutCallback;
        this.sink = dataSink;
        handler = new Handler(Looper.getMainLooper());
        startTime = System.currentTimeMillis();
        // The timer is armed in the constructor, so the countdown starts at creation, not at first
        // use.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean fire;
                synchronized (TimeoutWrapper.this) {
                    fire = !submitted;
                    if (fire) {
                        timeoutFired = true;
                    }
                }
                if (fire) {
                    timeoutCallback.onTimeout();
                }
            }
        }, timeoutMillis);
    }

    public static <T> TimeoutWrapper<T> create(long timeoutMillis,
                                        TimeoutWrapper.TimeoutCallback timeoutCallback, DataSink<T> sink) {
        return new TimeoutWrapper<>(timeoutMillis, timeoutCallback, sink);
    }

    public boolean isTimedOut() {
        // A wall-clock check lets a submit be refused even when the main thread is busy and the
        // timer has not run yet.
        return System.currentTimeMillis() - startTime > timeoutMillis;
    }

    public void submit(final T data) {
        submitTagged(data, "");
    }

    public void submitTagged(final T data, String tag) {
        boolean accepted;
        synchronized (this) {
            // Take a 1000 ms timeout with a submit at 1200 ms while the main thread is blocked.
            // That submit is rejected here, and the late timer then sees submitted is false and
            // still calls onTimeout.
            accepted = !timeoutFired && !isTimedOut();
            if (accepted) {
                submitted = true;
            }
        }
        if (accepted) {
            sink.accept(data);
        } else {
            JoliLogger.warn("TimeoutWrapper", "execute a submit " +
                    "while timeout, will be ignore!! " + tag + ", data is " + data);
        }
    }

    public interface TimeoutCallback {
        void onTimeout();
    }

    public interface DataSink<T> {
        void accept(T data);
    }
}
