package com.evvodex.ocs.utilities;

import android.app.Activity;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Points the user at a form field with an error: the field shakes and takes the focus.
 */
public class Animation {

    public static void animateErrorBounce(Activity activity, View view) {
        TranslateAnimation shake = new TranslateAnimation(0, 10 * activity.getResources().getDisplayMetrics().density, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(3));
        view.startAnimation(shake);
        view.requestFocus();
    }

    /** As animateErrorBounce, and shows the message on the field (or as a message bar). */
    public static void animateErrorBounceWithCustomMessage(Activity activity, View view, String message) {
        animateErrorBounce(activity, view);
        if (view instanceof EditText) {
            ((TextView) view).setError(message);
        } else {
            com.google.android.material.snackbar.Snackbar.make(view, message, com.google.android.material.snackbar.Snackbar.LENGTH_LONG).show();
        }
    }
}
