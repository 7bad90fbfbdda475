/*
 * Keeps one QuavivelView's lifecycle state and drives its onResume, onPause and onDestroy from two
 * sources: activity callbacks registered with the Application, and the view's own window attach
 * and detach events. init must run first, because it stores the view and wires up both sources.
 * Every path reads and writes the shared state field and checks it before calling the view, so
 * repeated or out-of-order events do not reach the view twice. Destroying unregisters the activity
 * callbacks, and DESTROYED is final because no method moves the state out of it.
 */
package app.quavivel.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quavivel.android.sdk.platform.api.QuavivelView;

import app.context.JoliEnv;
import logging.JoliLogger;
import util.KeyboardUtil;

/**
 * Tracks one QuavivelView's state and sends it pause, resume and destroy from two sources: activity
 * lifecycle callbacks and window attach and detach. Each move is sent to the view only when the
 * state actually changes.
 */
public class JoliViewLifecycle {

    /**
     * Set by init.
     */
    public Context context;

    public QuavivelView view;
    /**
     * Moves only through the guarded methods below: a resume goes from any state except DESTROYED
     * to RESUMED, a pause goes only from RESUMED to PAUSED, and a destroy goes from any state to
     * DESTROYED.
     */
    public LifecycleState state = LifecycleState.INITIALIZED;

    /**
     * Registered with the whole Application, so it hears from every activity. Each handler acts
     * only when KeyboardUtil.isViewInWindow reports that this view belongs to the activity passed
     * in.
     */
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (KeyboardUtil.isViewInWindow(JoliViewLifecycle.getView(JoliViewLifecycle.this), activity)) {
                resumeFromActivity(JoliViewLifecycle.this);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (KeyboardUtil.isViewInWindow(JoliViewLifecycle.getView(JoliViewLifecycle.this), activity)) {
                pauseFromActivity(JoliViewLifecycle.this);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (KeyboardUtil.isViewInWindow(JoliViewLifecycle.getView(JoliViewLifecycle.this), activity)) {
                destroyFromActivity(JoliViewLifecycle.this);
                // Flushes the logger after the view is destroyed, so log lines from teardown are
                // written out.
                JoliLogger.flush();
            }
        }
    };

    public void destroy() {
        // The empty string is passed to the view as the destroy reason.
        this.destroyWithReason("");
    }

    /**
     * The callbacks are unregistered on every call, even when the state is already DESTROYED.
     * view.onDestroy runs at most once. JoliEnv.getContext() must be an Application, otherwise the
     * cast throws.
     */
    public void destroyWithReason(String reason) {
        ((Application) JoliEnv.getContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        if (state != LifecycleState.DESTROYED) {
            state = LifecycleState.DESTROYED;
            view.onDestroy(reason);
        }
    }

    /**
     * Static forwarders let the anonymous listener classes reach the instance methods by passing
     * the owning instance.
     */
    public static QuavivelView getView(JoliViewLifecycle lifecycle) {
        return lifecycle.view;
    }

    public static void destroyFromActivity(JoliViewLifecycle lifecycle) {
        lifecycle.destroyActivity();
    }

    public static void pauseFromActivity(JoliViewLifecycle lifecycle) {
        lifecycle.pauseActivity();
    }

    public static void resumeFromActivity(JoliViewLifecycle lifecycle) {
        lifecycle.resumeActivity();
    }

    public static void resumeFromAttach(JoliViewLifecycle lifecycle) {
        lifecycle.resumeAttachedWindow();
    }

    public static void pauseFromDetach(JoliViewLifecycle lifecycle) {
        lifecycle.pauseDetachedWindow();
    }

    public enum LifecycleState {
        DESTROYED,
        INITIALIZED,
        RESUMED,
        PAUSED
    }

    public final void destroyActivity() {
        this.destroyWithReason("activity");
    }

    public final void pauseActivity() {
        // Pausing from INITIALIZED, PAUSED or DESTROYED only logs a warning and leaves the state
        // unchanged. For example, a detach that arrives after destroy does not call onPause.
        if (state == LifecycleState.RESUMED) {
            state = LifecycleState.PAUSED;
            view.onPause("activity");
        } else {
            JoliLogger.warn("JoliViewLifeCycle", "executeActivityResume form bad state " + state + ",target state is PAUSED");
        }
    }

    public final void resumeActivity() {
        if (state != LifecycleState.DESTROYED) {
            // A second resume while already RESUMED is a silent no-op. From INITIALIZED or PAUSED
            // it calls onResume once.
            if (state != LifecycleState.RESUMED) {
                state = LifecycleState.RESUMED;
                view.onResume("activity");
            }
        } else {
            JoliLogger.warn("JoliViewLifeCycle", "executeActivityResume form bad state " + state + ",target state is RESUMED");
        }
    }


    public final void resumeAttachedWindow() {
        if (state != LifecycleState.DESTROYED) {
            if (state != LifecycleState.RESUMED) {
                state = LifecycleState.RESUMED;
                // The reason string tells the view whether the resume came from the window or from
                // the activity.
                view.onResume("ViewAttach");
            }
        } else {
            JoliLogger.warn("JoliViewLifeCycle", "executeAttachWindowResume form bad state " + state + ",target state is RESUMED");
        }
    }

    public final void pauseDetachedWindow() {
        if (state == LifecycleState.RESUMED) {
            state = LifecycleState.PAUSED;
            view.onPause("ViewDetach");
        } else {
            JoliLogger.warn("JoliViewLifeCycle", "executeDetachWindowPause form bad state " + state + ",target state is PAUSED");
        }
    }

    /**
     * view is assigned before the callbacks are registered, so a callback that fires right away
     * never reads a null view. The attach listener reports only later attach and detach changes,
     * so the state stays INITIALIZED until the first resume event.
     */
    public void init(Context context, QuavivelView view) {
        this.context = context;
        this.view = view;
        registerLifecycleCallbacks();
        this.view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                JoliViewLifecycle.resumeFromAttach(JoliViewLifecycle.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                JoliViewLifecycle.pauseFromDetach(JoliViewLifecycle.this);
            }
        });
    }

    public final void registerLifecycleCallbacks() {
        // Throws ClassCastException if the environment context is not the Application object.
        Application application = (Application) JoliEnv.getContext();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}
