// Stand-in for L-Dialogs' CustomDialog (not served): a plain dialog with title, message, optional custom view and confirm/cancel buttons.
package uk.me.lewisdeane.ldialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomDialog extends Dialog {
    private final Builder builder;
    private View customView;
    private ClickListener clickListener;

    public interface ClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    public static class Builder {
        private final Context context;
        private final String title;
        private final String positiveText;
        private String content;
        private String negativeText;

        public Builder(Context context, int titleRes, int positiveRes) {
            this.context = context;
            this.title = context.getString(titleRes);
            this.positiveText = context.getString(positiveRes);
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder negativeText(int negativeRes) {
            this.negativeText = context.getString(negativeRes);
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }

    private CustomDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    public void setCustomView(View view) {
        this.customView = view;
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context c = getContext();
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        if (!TextUtils.isEmpty(builder.title)) addText(root, builder.title, 20);
        if (!TextUtils.isEmpty(builder.content)) addText(root, builder.content, 16);
        if (customView != null) {
            if (customView.getParent() != null) ((ViewGroup) customView.getParent()).removeView(customView);
            root.addView(customView);
        }
        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        if (builder.negativeText != null) {
            addButton(buttons, builder.negativeText, () -> {
                if (clickListener != null) clickListener.onCancelClick();
            });
        }
        addButton(buttons, builder.positiveText, () -> {
            if (clickListener != null) clickListener.onConfirmClick();
        });
        root.addView(buttons);
        setContentView(root);
    }

    private static void addText(LinearLayout root, String text, int sp) {
        TextView tv = new TextView(root.getContext());
        tv.setText(text);
        tv.setTextSize(sp);
        root.addView(tv);
    }

    private void addButton(LinearLayout row, String text, Runnable action) {
        Button b = new Button(row.getContext());
        b.setText(text);
        b.setOnClickListener(v -> {
            dismiss();
            action.run();
        });
        row.addView(b);
    }
}
