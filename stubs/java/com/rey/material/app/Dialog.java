// Stand-in for rey5137 Material's Dialog (the served AARs are built on the old support library): content plus positive/negative action buttons.
package com.rey.material.app;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Lays out content above an end-aligned row of action buttons; each action goes in at index 0, so
 * negative, added second, sits before positive. Either button only dismisses the fragment unless a
 * subclass overrides its handler.
 */
public class Dialog extends android.app.Dialog {
    final LinearLayout root;
    private final LinearLayout actions;

    public Dialog(Context context, int style) {
        super(context, style);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        actions = new LinearLayout(context);
        actions.setGravity(Gravity.END);
        root.addView(actions);
        setContentView(root);
    }

    void addContent(View view) {
        root.addView(view, root.getChildCount() - 1);
    }

    void addAction(CharSequence text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        actions.addView(button, 0);
    }

    public static class Builder {
        protected final int style;
        private CharSequence positiveText;
        private CharSequence negativeText;

        public Builder(int style) {
            this.style = style;
        }

        public Builder positiveAction(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeAction(CharSequence text) {
            negativeText = text;
            return this;
        }

        protected Dialog onBuild(Context context, int style) {
            return new Dialog(context, style);
        }

        Dialog build(Context context, final DialogFragment fragment) {
            Dialog dialog = onBuild(context, style);
            if (positiveText != null) dialog.addAction(positiveText, v -> onPositiveActionClicked(fragment));
            if (negativeText != null) dialog.addAction(negativeText, v -> onNegativeActionClicked(fragment));
            return dialog;
        }

        public void onPositiveActionClicked(DialogFragment fragment) {
            fragment.dismiss();
        }

        public void onNegativeActionClicked(DialogFragment fragment) {
            fragment.dismiss();
        }
    }
}
