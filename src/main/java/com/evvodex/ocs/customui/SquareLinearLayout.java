/*
 * Ties a LinearLayout's height to the width it is offered, ignoring the height constraint from its
 * parent.
 */
package com.evvodex.ocs.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {
    public SquareLinearLayout(Context context) {
        super(context);
    }
    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //uses the width spec for the height as well to keep the layout square
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact width of 300 px, the height spec is also exactly 300 px, which gives a
        // square. Under a looser width spec, the height follows the children within that same
        // limit.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
