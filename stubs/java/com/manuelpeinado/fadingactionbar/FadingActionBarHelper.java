// Stand-in for FadingActionBar's helper (not served): header above content in a scroll view; the action bar background fades in as the header scrolls away.
package com.manuelpeinado.fadingactionbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

public class FadingActionBarHelper {
    private int actionBarBackgroundRes;
    private View headerView;
    private View contentView;
    private Drawable background;

    public FadingActionBarHelper actionBarBackground(int drawableRes) {
        actionBarBackgroundRes = drawableRes;
        return this;
    }

    public FadingActionBarHelper headerView(View view) {
        headerView = view;
        return this;
    }

    public FadingActionBarHelper contentView(View view) {
        contentView = view;
        return this;
    }

    public View createView(Context context) {
        ScrollView scroll = new ScrollView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        if (headerView != null) column.addView(headerView);
        if (contentView != null) column.addView(contentView);
        scroll.addView(column);
        scroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> updateAlpha(y));
        return scroll;
    }

    public void initActionBar(Activity activity) {
        background = activity.getResources().getDrawable(actionBarBackgroundRes, activity.getTheme()).mutate();
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(background);
        } else if (activity.getActionBar() != null) {
            activity.getActionBar().setBackgroundDrawable(background);
        }
        updateAlpha(0);
    }

    private void updateAlpha(int scrollY) {
        if (background == null) return;
        int h = headerView == null ? 0 : headerView.getHeight();
        background.setAlpha(h <= 0 ? 0 : Math.min(255, scrollY * 255 / h));
    }
}
