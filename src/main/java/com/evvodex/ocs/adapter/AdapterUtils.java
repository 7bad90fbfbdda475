/*
 * Static helpers for RecyclerView item layout: margins that widen the outer edge of the first and
 * last items, a pass that fixes a list's height to the sum of its measured items plus padding, a
 * snap helper that moves one item per fling, and measuring of single views. None keep state, and
 * the margin and height helpers end with requestLayout so new sizes apply on the next layout pass.
 */
package com.evvodex.ocs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodex.jmango.tunetalkimsi.R;

public class AdapterUtils {

    /**
     * Call with the adapter's item count; the cast requires the item view's params to be
     * RecyclerView.LayoutParams. Top margin is always 0 and bottom a quarter margin, and only the
     * horizontal sides depend on position. A single-item list matches position 0 first, so it gets
     * the full margin on the left only.
     */
    public static void updateLayoutParams(Context mCtx, RecyclerView.ViewHolder holder, int itemCount, int position) {
        RecyclerView.LayoutParams param = null;
        if (position == 0) {
            param = ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams());
            param.setMargins(mCtx.getResources().getDimensionPixelOffset(R.dimen.Margin), 0, mCtx.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter), mCtx.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter));
        } else if (position == itemCount - 1) {
            param = ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams());
            param.setMargins(mCtx.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter), 0, mCtx.getResources().getDimensionPixelOffset(R.dimen.Margin), mCtx.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter));
        } else {
            param = ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams());
            param.setMargins(mCtx.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter), 0, mCtx.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter), mCtx.getResources().getDimensionPixelOffset(R.dimen.MarginQuarter));
        }
        holder.itemView.setLayoutParams(param);
        holder.itemView.requestLayout();
    }
    /**
     * Sizes the list so all items show at once: each position uses its attached holder if there is
     * one, otherwise a holder is created and bound just for measuring. Items are measured with
     * unspecified width and height, so three items of 48 px with 8 px top and bottom padding give
     * a height of 160 px.
     */
    public static <T> void updateMaxHeight(RecyclerView mRv) {
        RecyclerView.Adapter adapter = mRv.getAdapter();
        if (adapter == null) {
            return;
        }

        int mItemsCount = adapter.getItemCount();
        int heightSum = 0;

        for (int i =0; i < mItemsCount; i++) {
            RecyclerView.ViewHolder holder = mRv.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                holder = adapter.createViewHolder(mRv, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
            }
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            heightSum += holder.itemView.getMeasuredHeight();
        }

        int paddingHeight = mRv.getPaddingTop() + mRv.getPaddingBottom();
        ViewGroup.LayoutParams layoutParams = mRv.getLayoutParams();
        layoutParams.height = heightSum + paddingHeight;
        mRv.setLayoutParams(layoutParams);
        mRv.requestLayout();
    }


    public static LinearSnapHelper getHelper() {
        return new LinearSnapHelper() {

            // Picks the neighbour of the centred item in the fling direction. The vertical check
            // runs after the horizontal one and wins when both axes scroll. The result is clamped
            // to the list, so a backward fling from item 0 gives -1, clamped to 0; if neither axis
            // scrolls, the starting -1 also clamps to 0.
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

                View centerView = findSnapView(layoutManager);
                if (centerView == null)
                    return RecyclerView.NO_POSITION;

                int position = layoutManager.getPosition(centerView);
                int targetPosition = -1;
                if (layoutManager.canScrollHorizontally()) {
                    if (velocityX < 0) {
                        targetPosition = position - 1;
                    } else {
                        targetPosition = position + 1;
                    }
                }

                if (layoutManager.canScrollVertically()) {
                    if (velocityY < 0) {
                        targetPosition = position - 1;
                    } else {
                        targetPosition = position + 1;
                    }
                }

                final int firstItem = 0;
                final int lastItem = layoutManager.getItemCount() - 1;
                targetPosition = Math.min(lastItem, Math.max(targetPosition, firstItem));
                return targetPosition;
            }
        };
    }

    public static View getItemView(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view;
    }

    /**
     * Returns the height from the immediate measure pass; the listener removes itself after the
     * first global layout and then writes the laid-out height into the shared array.
     */
    public static int getItemViewHeight(View view) {
        final int[] height = {0};

        view.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        height[0] = view.getMeasuredHeight();

        view.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // gets called after layout has been done, so the height is known here
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        height[0] = view.getHeight();
                    }
                });
        return height[0];
    }
    public static View getItemView(Context context, int layout) {
        View view = LayoutInflater.from(context).inflate(layout, null, false);
        view.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view;
    }
}
