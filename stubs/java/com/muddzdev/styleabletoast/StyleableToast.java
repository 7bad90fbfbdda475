// Stand-in for StyleableToast (not served): a long toast whose text view takes the given style.
package com.muddzdev.styleabletoast;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class StyleableToast {
    private final Toast toast;

    private StyleableToast(Toast toast) {
        this.toast = toast;
    }

    public static StyleableToast makeText(Context context, String text, int style) {
        TextView view = new TextView(context, null, 0, style);
        view.setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        return new StyleableToast(toast);
    }

    public void show() {
        toast.show();
    }

    public void cancel() {
        toast.cancel();
    }
}
