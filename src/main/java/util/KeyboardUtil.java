/*
 * Finds the Activity behind a view and shows or hides the soft keyboard for an activity. When no
 * view has focus, the window's decor view stands in. Keyboard calls go through InputMethodManager,
 * obtained by imm.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class KeyboardUtil {

    public static Activity findActivity(View view) {
        Context context = view.getContext();
        // A view's context may be a wrapper around the activity, such as a ContextThemeWrapper.
        // The loop unwraps until it reaches an Activity and returns null when the chain ends
        // without one, as with an application context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Whether the view belongs to that activity. */
    public static boolean isViewInWindow(View view, Activity activity) {
        // The comparison is by identity, so a view whose context only wraps that activity also
        // counts.
        return view != null && activity != null && findActivity(view) == activity;
    }

    public static void showKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        // showSoftInput acts only on a view that has focus, so focus is requested first.
        focus.requestFocus();
        imm(activity).showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        View target = focus != null ? focus : activity.getWindow().getDecorView();
        // Hiding needs only the window token, and the focused view and the decor view share the
        // same window.
        imm(activity).hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    private static InputMethodManager imm(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
