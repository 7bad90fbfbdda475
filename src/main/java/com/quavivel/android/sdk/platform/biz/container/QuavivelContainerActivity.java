/*
 * start stores the container config, game config and listener in static pending fields and returns
 * a handle. onCreate copies the container config into the instance, records itself in current, and
 * builds a QuavivelViewImpl. That view's converter always answers with this config, and the view
 * uses this activity as its script evaluator. The handle's cancel finishes the activity only while
 * current still holds the same container config, so a handle from an earlier launch cannot close a
 * later game.
 */
package com.quavivel.android.sdk.platform.biz.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quavivel.android.sdk.platform.api.IQuavivelCall;
import com.quavivel.android.sdk.platform.api.IQuavivelView;
import com.quavivel.android.sdk.platform.api.QuavivelConfig;
import com.quavivel.android.sdk.platform.api.QuavivelStatusListener;

import java.lang.ref.WeakReference;

import app.quavivel.view.QuavivelViewImpl;
import app.result.Response;
import app.webbridge.QuavivelFactory;
import logging.JoliLogger;

/**
 * Runs one mini-game full screen. start() hands the launch over through static fields; the activity
 * turns to the game's orientation before its content loads.
 */
public class QuavivelContainerActivity extends Activity implements QuavivelFactory.ScriptEvaluator {
    public static QuavivelFactory.ContainerConfig pendingConfig;
    public static QuavivelConfig pendingQuavivelConfig;
    public static QuavivelStatusListener pendingListener;
    /**
     * The reference is weak so a finished activity can still be collected; cancel then finds
     * nothing to close.
     */
    public static WeakReference<QuavivelContainerActivity> current = new WeakReference<>(null);

    public QuavivelFactory.ContainerConfig config;
    public QuavivelViewImpl view;

    public static IQuavivelCall start(Context context, final QuavivelFactory.ContainerConfig containerConfig, QuavivelConfig config, QuavivelStatusListener listener) {
        pendingConfig = containerConfig;
        pendingQuavivelConfig = config;
        pendingListener = listener;
        Intent i = new Intent(context, QuavivelContainerActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context; otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
        return new IQuavivelCall() {
            @Override
            public String getClientSessionId() {
                return containerConfig.getContext().containerSession.getId();
            }

            @Override
            public void cancel() {
                QuavivelContainerActivity activity = current.get();
                if (activity != null && activity.config == containerConfig) {
                    activity.finish();
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = pendingConfig;
        // The config is null when the activity is created without start, for example when it is
        // recreated after process death, because static fields do not survive that.
        if (config == null) {
            JoliLogger.warn("QuavivelContainerActivity", "no container config, finish");
            finish();
            return;
        }
        current = new WeakReference<>(this);
        view = new QuavivelViewImpl(this, new QuavivelFactory.ConfigConverter() {
            @Override
            public Response convert(QuavivelConfig jcConfig) {
                return Response.success(config);
            }
        }, this);
        setContentView(view);
        view.load(pendingQuavivelConfig, pendingListener);
    }

    /** Given the game's orientation: turns the screen to it, then continues. */
    @Override
    public void evaluateWithCallback(String orientation, QuavivelFactory.VoidCallback callback) {
        // Both names for each orientation are accepted. Any other value leaves the orientation
        // unchanged, but the callback still runs.
        if ("horizontal".equals(orientation) || "landscape".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if ("vertical".equals(orientation) || "portrait".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public String getCurrentOrientation() {
        // Answers with the words evaluateWithCallback accepts; anything other than landscape
        // counts as vertical.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "horizontal" : "vertical";
    }

    @Override
    public void onBackPressed() {
        // The view decides on exit asynchronously. super.onBackPressed is never called, so the
        // activity closes only through finish once exit is allowed.
        view.checkCanExit(new IQuavivelView.CheckInterruptCallback() {
            @Override
            public void onResult(boolean canExit) {
                if (canExit) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // view is null when onCreate returned early for lack of a config.
        if (view != null) {
            view.destroy();
        }
        super.onDestroy();
    }
}
