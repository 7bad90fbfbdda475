// Stand-in for MaterialStepperView's step row (library not served): badge (number, or the status icon set), title, summary and the step's own view, shown while current.
package moe.feng.common.stepperview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VerticalStepperItemView extends LinearLayout {
    private final TextView point;
    private final TextView title;
    private final TextView summary;
    private final FrameLayout customViewContainer;
    private final GradientDrawable pointBackground = new GradientDrawable();

    public VerticalStepperItemView(Context context) {
        this(context, null);
    }

    public VerticalStepperItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        point = new TextView(context);
        point.setGravity(Gravity.CENTER);
        point.setTextColor(0xFFFFFFFF);
        pointBackground.setShape(GradientDrawable.OVAL);
        pointBackground.setColor(0xFF9E9E9E);
        point.setBackground(pointBackground);
        header.addView(point, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(size / 2, 0, 0, 0);
        title = new TextView(context);
        summary = new TextView(context);
        summary.setVisibility(GONE);
        texts.addView(title);
        texts.addView(summary);
        header.addView(texts);
        addView(header);
        customViewContainer = new FrameLayout(context);
        customViewContainer.setVisibility(GONE);
        addView(customViewContainer);
    }

    void bind(int index, CharSequence titleText, CharSequence summaryText) {
        point.setText(String.valueOf(index + 1));
        title.setText(titleText);
        setSummary(summaryText);
    }

    void setCustomView(View view) {
        customViewContainer.removeAllViews();
        if (view != null) customViewContainer.addView(view);
    }

    void setCurrent(boolean current) {
        customViewContainer.setVisibility(current ? VISIBLE : GONE);
    }

    public void setSummary(CharSequence text) {
        summary.setText(text);
        summary.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setSummaryTextColor(int color) {
        summary.setTextColor(color);
    }

    public void setActivatedColorBackground(int colorRes) {
        pointBackground.setColor(getResources().getColor(colorRes, getContext().getTheme()));
    }

    public void setDoneIcon(Drawable icon) {
        point.setText(icon == null ? point.getText() : "");
        point.setForeground(icon);
    }
}
