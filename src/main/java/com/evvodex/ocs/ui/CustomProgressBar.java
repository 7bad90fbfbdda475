/*
 * Animates a progress bar's value from one number to another. init wraps a given bar in an
 * Animation, whose chained setters store the range, duration and listener; start then runs a
 * ValueAnimator that writes each frame's value to the bar and reports it to the listener.
 */
package com.evvodex.ocs.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar whose progress is animated from one value to another.
 */
public class CustomProgressBar extends ProgressBar {

    public interface OnProgressListener {
        void onProgress(ProgressBar progressBar, int progress);
    }

    public CustomProgressBar(Context context) {
        super(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The bar that is animated is the one passed in, which need not be this view.
     */
    public Animation init(Context context, ProgressBar progressBar) {
        return new Animation(progressBar);
    }

    public static class Animation {
        private final ProgressBar progressBar;
        private long from, to, duration;
        private OnProgressListener listener;

        Animation(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public Animation setProgress(long from, long to) {
            this.from = from;
            this.to = to;
            return this;
        }

        public Animation setAnimationDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Animation setListener(OnProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public void start() {
            // Both ends are cast to int; a duration left unset stays 0, so the bar jumps straight
            // to the end value.
            ValueAnimator animator = ValueAnimator.ofInt((int) from, (int) to);
            animator.setDuration(duration);
            animator.addUpdateListener(a -> {
                int progress = (int) a.getAnimatedValue();
                progressBar.setProgress(progress);
                // The listener is read on each frame, so one set after start is still told.
                if (listener != null) listener.onProgress(progressBar, progress);
            });
            animator.start();
        }
    }
}
