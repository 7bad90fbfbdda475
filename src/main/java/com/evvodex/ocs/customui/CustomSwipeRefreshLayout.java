/*
 * Lets the pull-to-refresh gesture start only when a registered scrolling view is at its top. It
 * does this by answering canChildScrollUp from that view instead of from the layout's direct
 * child.
 */
package com.evvodex.ocs.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private ScrollView scrollView;
    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView view) {
        this.scrollView = view;
    }

    public void setNestedScrollView(NestedScrollView view) {
        this.nestedScrollView = view;
    }

    public void setRecyclerView(RecyclerView view) {
        this.recyclerView = view;
    }

    /**
     * Only the first non-null view is checked, in the order scroll view, recycler view, nested
     * scroll view; direction -1 asks whether it can still scroll up. With none set it returns
     * false, so a pull down can always start a refresh.
     */
    @Override
    public boolean canChildScrollUp() {
        if (scrollView != null) {
            return scrollView.canScrollVertically(-1);
        }

        if (recyclerView != null) {
            return recyclerView.canScrollVertically(-1);
        }

        if (nestedScrollView != null) {
            return nestedScrollView.canScrollVertically(-1);
        }

        return false;
    }
}
