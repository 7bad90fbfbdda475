/*
 * Builds one tab per ViewPager page inside a horizontally scrolling row and draws a coloured line
 * under the selected tab. setViewPager moves the class's own page listener from the old pager to
 * the new one and fills the row with tabs. That listener passes the pager's position and offset to
 * the inner TabStrip, which stores them and redraws. It also scrolls the row to keep the tab in
 * view and relays every event to the listener given by setOnPageChangeListener. Tab widths are set
 * only while the row is filled, so setDistributeEvenly has to be called before setViewPager.
 */
package com.evvodex.ocs.sliding_tab_layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per ViewPager page (titled by the adapter's page titles), with an indicator
 * line under the selected tab that follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Asked for the line colour of the selected position on every draw of the strip.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Created once in the constructor as the scroll view's only child; every tab is added to it.
     */
    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Kept so that it can be removed from the old pager when setViewPager gets another one.
     */
    private ViewPager.OnPageChangeListener internalListener;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least this view's width, so that tabs with equal weights fill
        // the whole row.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /** Tabs share the width equally instead of taking the width of their titles. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /** The listener is told of the pager's page changes once setViewPager is called. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are dropped first, so a null pager leaves an empty strip and no listener.
        tabStrip.removeAllViews();
        if (this.viewPager != null && internalListener != null) {
            this.viewPager.removeOnPageChangeListener(internalListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            internalListener = new InternalViewPagerListener();
            viewPager.addOnPageChangeListener(internalListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // 16 dp in pixels, e.g. 32 px at density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            if (distributeEvenly) {
                // A width of 0 with a weight of 1 gives each tab an equal share of the strip.
                tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
            final int position = i;
            // The loop index is copied to a final local so that each tab keeps its own page.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabStrip.addView(tab);
        }
        // Places the line under the current page before any scroll event arrives.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Last state given to onPageScrollStateChanged; it starts at 0, which is
         * SCROLL_STATE_IDLE.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Skips positions that have no tab, e.g. when the adapter gained pages after the tabs
            // were built.
            if (position < tabStrip.getChildCount()) {
                tabStrip.onViewPagerPageChanged(position, positionOffset);
                View tab = tabStrip.getChildAt(position);
                // Scrolls in step with the pager, e.g. left 200, width 120 and offset 0.5 give x =
                // 260.
                smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
            }
            if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Only when idle, since during a drag or settle onPageScrolled already moves the line.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) tabStrip.onViewPagerPageChanged(position, 0f);
            if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int thickness;
        private int selectedPosition;
        private float selectionOffset;
        TabColorizer colorizer;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; without this the line is never drawn.
            setWillNotDraw(false);
            // The line is 3 dp thick.
            thickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (getChildCount() == 0) return;
            View selected = getChildAt(selectedPosition);
            float left = selected.getLeft(), right = selected.getRight();
            // Between two pages the line blends from this tab toward the next, e.g. offset 0.25
            // with lefts 0 and 100 gives left 25.
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                View next = getChildAt(selectedPosition + 1);
                left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
                right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
            }
            // A fixed colour is used when no colorizer is set.
            paint.setColor(colorizer != null ? colorizer.getIndicatorColor(selectedPosition) : 0xFF33B5E5);
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
