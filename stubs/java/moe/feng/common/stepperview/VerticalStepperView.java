// Stand-in for MaterialStepperView's vertical stepper (library not served): one row per step from the adapter; the current step shows its view.
package moe.feng.common.stepperview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VerticalStepperView extends LinearLayout {
    private IStepperAdapter adapter;
    private int currentStep;

    public VerticalStepperView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public VerticalStepperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setStepperAdapter(IStepperAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        currentStep = 0;
        for (int i = 0; i < adapter.size(); i++) {
            VerticalStepperItemView item = new VerticalStepperItemView(getContext());
            item.bind(i, adapter.getTitle(i), adapter.getSummary(i));
            addView(item);
            item.setCustomView(adapter.onCreateCustomView(i, getContext(), item));
        }
        updateSteps();
        if (adapter.size() > 0) adapter.onShow(0);
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int step) {
        if (adapter == null || step == currentStep) return;
        adapter.onHide(currentStep);
        currentStep = step;
        updateSteps();
        adapter.onShow(step);
    }

    private void updateSteps() {
        for (int i = 0; i < getChildCount(); i++) {
            ((VerticalStepperItemView) getChildAt(i)).setCurrent(i == currentStep);
        }
    }
}
