/*
 * View that forwards each configuration change to an optional callback: after the base View
 * handling, onConfigurationChanged passes the new Configuration to configChangeListener if one is
 * set.
 */
package com.microblink.capture.camera.util;

import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that propagates calls of {@link View#onConfigurationChanged(Configuration)} to its config change listener.
 */
public final class ConfigChangeListenerView extends View {

    public ConfigChangeListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigChangeListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
    }

    /**
     * Raw Function1 that receives the new Configuration; while null, changes are not forwarded.
     */
    public Function1 configChangeListener;
    public final Function1 getConfigChangeListener() {
        return this.configChangeListener;
    }

    public final void setConfigChangeListener(Function1 configChangeListener) {
        this.configChangeListener = configChangeListener;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Read into a local once, so a reset to null between the check and the call cannot cause a
        // NullPointerException.
        Function1 listener = this.configChangeListener;
        if (listener != null) {
            listener.invoke(newConfig);
        }
    }
}
