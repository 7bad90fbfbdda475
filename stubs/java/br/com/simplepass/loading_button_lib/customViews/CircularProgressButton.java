// Stand-in for the loading-button library's CircularProgressButton (not served): a Button with loading, done and reverted states.
package br.com.simplepass.loading_button_lib.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class CircularProgressButton extends Button {
    private boolean animating;
    private CharSequence savedText;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * The library morphs the button into a spinning circle; this stub only swaps the label for an
     * ellipsis and disables the button.
     */
    public void startAnimation() {
        if (savedText == null) savedText = getText();
        animating = true;
        setText("\u2026");
        setEnabled(false);
    }

    /** The done state: the bitmap beside the label, which stays readable. */
    public void doneLoadingAnimation(int fillColor, Bitmap bitmap) {
        animating = false;
        setEnabled(true);
        if (savedText != null) setText(savedText);
        setBackgroundColor(fillColor);
        setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), bitmap), null, null, null);
    }

    public void revertAnimation() {
        animating = false;
        setEnabled(true);
        setCompoundDrawables(null, null, null, null);
        if (savedText != null) setText(savedText);
        savedText = null;
    }
}
