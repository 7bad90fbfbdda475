package com.microblink.capture.overlay.tooltip;

import Jf.a_2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public final class TouchInterceptRelativeLayout extends RelativeLayout {

    public a_2 onTouch;

    public TouchInterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final a_2 getOnTouch() {
        return onTouch;
    }

    /**
     * Returning false leaves the event unconsumed. Because ACTION_DOWN is also declined, later
     * events of that gesture do not reach this method, so onTouch is invoked about once per
     * gesture.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        a_2 listener = onTouch;
        if (listener != null) {
            listener.b();
        }
        return false;
    }

    public final void setOnTouch(a_2 onTouch) {
        this.onTouch = onTouch;
    }
}
