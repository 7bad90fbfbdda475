/*
 * Counts seconds down on a main-thread Handler and reports each step to a TickListener. start
 * stores the listener and the count, sets running and posts tick at once; tick then reposts itself
 * every 1000 ms until the count is used up.
 */
package com.quavivel.android.sdk.platform.biz.account;

import android.os.Handler;
import android.os.Looper;

public class CountdownTimer {
    public boolean running = false;

    public int remaining = 0;

    public Handler handler = new Handler(Looper.getMainLooper());

    public TickListener listener;

    public interface TickListener {
        void onTick(long remainingSeconds);
        void onFinish();
    }

    // Runs once per second on the main thread until the count reaches zero
    public Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The count drops before the check, so start(l, 60) reports 59 down to 1 and calls
            // onFinish on the run that reaches 0, about 59 seconds after start.
            remaining--;

            if (remaining > 0) {
                handler.postDelayed(this, 1000);
                listener.onTick(remaining);
            } else {
                listener.onFinish();
                running = false;
            }
        }
    };

    public boolean isRunning() {
        return running;
    }

    public void start(TickListener l, int seconds) {
        listener = l;
        remaining = seconds;
        running = true;

        handler.post(tick);
    }
}
