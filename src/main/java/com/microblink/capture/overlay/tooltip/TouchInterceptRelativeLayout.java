/*
 * A RelativeLayout that calls a no-argument callback whenever a touch reaches its own
 * onTouchEvent, without consuming the event.
 */
package com.microblink.capture.overlay.tooltip;

import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public final class TouchInterceptRelativeLayout extends RelativeLayout {

    public Function0 onTouch;

    public TouchInterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final Function0 getOnTouch() {
        return onTouch;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Function0 listener = onTouch;
        if (listener != null) {
            listener.invoke();
        }
        // Returning false leaves the event unconsumed. Under Android dispatch, after an unconsumed
        // ACTION_DOWN the rest of that gesture skips this view, so the callback usually fires once
        // per gesture.
        return false;
    }

    public final void setOnTouch(Function0 onTouch) {
        this.onTouch = onTouch;
    }
}
