// Stand-in for UltraViewPager (the served 1.0.7.8 is built on the old support library): an androidx ViewPager with dot indicator, auto scroll, looping and ratio/auto height.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Only the horizontal pager is given here. The dots are plain circles, one per adapter item.
 */
public class UltraViewPager extends FrameLayout {
    /**
     * Only HORIZONTAL exists in this stub, while UltraViewPager's Orientation also has VERTICAL.
     */
    public enum Orientation { HORIZONTAL }

    private final Pager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Indicator indicator;
    private boolean infiniteLoop;
    private boolean autoMeasureHeight;
    private double itemRatio;
    private int autoScrollInterval;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1 && (infiniteLoop || viewPager.getCurrentItem() < count - 1)) {
                // Here the infinite loop only lets auto scroll wrap around, while UltraViewPager
                // wraps the adapter so the user can also swipe past the last page without end. For
                // example, with 3 pages, page 2 goes to (2 + 1) % 3 = 0, animated back across the
                // pages. Without the loop, auto scroll stops on page 2 but keeps rescheduling
                // itself.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            if (autoScrollInterval > 0) handler.postDelayed(this, autoScrollInterval);
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new Pager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.invalidate();
                if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public PagerAdapter getAdapter() {
        return viewPager.getAdapter();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public IUltraIndicatorBuilder initIndicator() {
        disableIndicator();
        indicator = new Indicator(getContext());
        return indicator;
    }

    public IUltraIndicatorBuilder getIndicator() {
        return indicator;
    }

    public void disableIndicator() {
        if (indicator != null) removeView(indicator);
        indicator = null;
    }

    public void setAutoScroll(int intervalMillis) {
        handler.removeCallbacks(autoScroll);
        autoScrollInterval = intervalMillis;
        if (intervalMillis > 0) handler.postDelayed(autoScroll, intervalMillis);
    }

    public void setInfiniteLoop(boolean enable) {
        infiniteLoop = enable;
    }

    public void setAutoMeasureHeight(boolean enable) {
        autoMeasureHeight = enable;
        requestLayout();
    }

    public void setItemRatio(double ratio) {
        itemRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }

    private class Pager extends ViewPager {
        Pager(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            if (itemRatio > 0) {
                height = (int) (MeasureSpec.getSize(widthMeasureSpec) / itemRatio);
            } else if (autoMeasureHeight) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
            }
            if (height > 0) heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class Indicator extends View implements IUltraIndicatorBuilder {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int focusColor = 0xFFFFFFFF;
        private int normalColor = 0x80FFFFFF;
        private int gravity;
        private int padding;
        private int radius = 8;
        private final int[] margin = new int[4];

        Indicator(Context context) {
            super(context);
        }

        /**
         * The orientation argument is ignored here, so the dots are always drawn in one row.
         */
        public IUltraIndicatorBuilder setOrientation(Orientation orientation) {
            return this;
        }

        public IUltraIndicatorBuilder setFocusColor(int color) {
            focusColor = color;
            return this;
        }

        public IUltraIndicatorBuilder setNormalColor(int color) {
            normalColor = color;
            return this;
        }

        public IUltraIndicatorBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public IUltraIndicatorBuilder setIndicatorPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public IUltraIndicatorBuilder setMargin(int left, int top, int right, int bottom) {
            margin[0] = left;
            margin[1] = top;
            margin[2] = right;
            margin[3] = bottom;
            return this;
        }

        public IUltraIndicatorBuilder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public void build() {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
            lp.setMargins(margin[0], margin[1], margin[2], margin[3]);
            if (getParent() == null) addView(this, lp);
            else setLayoutParams(lp);
        }

        private int count() {
            PagerAdapter adapter = viewPager.getAdapter();
            return adapter == null ? 0 : adapter.getCount();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int n = count();
            setMeasuredDimension(Math.max(0, n * 2 * radius + (n - 1) * padding), 2 * radius);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int n = count();
            for (int i = 0; i < n; i++) {
                paint.setColor(i == viewPager.getCurrentItem() % Math.max(1, n) ? focusColor : normalColor);
                canvas.drawCircle(radius + i * (2 * radius + padding), radius, radius, paint);
            }
        }
    }
}
