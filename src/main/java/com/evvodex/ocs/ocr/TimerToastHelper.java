/*
 * Shows a styled toast and re-shows it on a fixed 3.5-second timer, so the message stays on screen
 * until it is dismissed. get returns a lazily created shared helper. getBuilder stores the
 * activity in a static field and hands out one reused Builder. The Builder's show cancels any
 * earlier timer and toast before it starts new ones. dismiss has to be called to stop the
 * repetition, because the timer keeps firing otherwise.
 */
package com.evvodex.ocs.ocr;

import android.app.Activity;

import com.muddzdev.styleabletoast.StyleableToast;
import com.evvodex.jmango.tunetalkimsi.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimerToastHelper {

    private static Activity mActivity;
    private Builder mBuilder;
    public static TimerToastHelper mInstance;

    public static synchronized TimerToastHelper get() {
        if (mInstance == null) {
            reset();
        }
        return mInstance;
    }

    public static void reset() {
        mInstance = new TimerToastHelper();
    }

    public Builder getBuilder(Activity activity) {
        // The activity is held statically and shared by all Builders, and the running timer task
        // reads it on every tick, so a later call changes which activity shows the toast.
        mActivity = activity;
        if (mBuilder == null) {
            mBuilder = new Builder();
        }
        return mBuilder;
    }

    public static class Builder {

        private StyleableToast mToast;
        private Timer mTimer;
        private String message;

        public Builder setMessage(String msg) {
            this.message = msg;
            return this;
        }

        public void show() {
            // Stops the earlier timer and toast first, so at most one repeating toast runs for
            // each Builder.
            dismiss();

            mToast = StyleableToast.makeText(mActivity, message,
                    R.style.StyleToast);
            // Re-show the toast every 3.5 seconds until dismissed
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on a background thread, so the show call is posted to the UI
                    // thread.
                    mActivity.runOnUiThread(() -> mToast.show());
                }
            }, 0, 3500);
        }

        public void dismiss() {
            if (mTimer != null) {
                mTimer.purge();
                // A cancelled Timer cannot be scheduled again, which is why show creates a new one
                // each time.
                mTimer.cancel();
            }
            if (mToast != null) {
                mToast.cancel();
            }
        }
    }

}
