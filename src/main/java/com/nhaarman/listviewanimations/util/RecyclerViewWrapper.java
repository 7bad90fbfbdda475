/*
 * Answers ListViewWrapper's list queries from a RecyclerView: child views come straight from it,
 * and the first and last visible positions are the adapter positions of its first and last
 * attached children.
 */
package com.nhaarman.listviewanimations.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView seen as a ListViewWrapper, so ViewAnimator can animate its items.
 */
public class RecyclerViewWrapper implements ListViewWrapper {

    private final RecyclerView mRecyclerView;

    public RecyclerViewWrapper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public ViewGroup getListView() {
        return mRecyclerView;
    }

    @Override
    public View getChildAt(int index) {
        return mRecyclerView.getChildAt(index);
    }

    @Override
    public int getFirstVisiblePosition() {
        // With no children the range is first 0 and last -1, so a loop from first to last runs
        // zero times.
        return getChildCount() == 0 ? 0 : getPositionForView(getChildAt(0));
    }

    @Override
    public int getLastVisiblePosition() {
        return getChildCount() == 0 ? -1 : getPositionForView(getChildAt(getChildCount() - 1));
    }

    @Override
    public int getCount() {
        return mRecyclerView.getAdapter() == null ? 0 : mRecyclerView.getAdapter().getItemCount();
    }

    @Override
    public int getChildCount() {
        return mRecyclerView.getChildCount();
    }

    @Override
    public int getHeaderViewsCount() {
        // A RecyclerView has no header views, so positions need no header offset.
        return 0;
    }

    @Override
    public int getPositionForView(View view) {
        // RecyclerView answers NO_POSITION (-1) for a view that is not a child or whose adapter
        // position is not yet known.
        return mRecyclerView.getChildAdapterPosition(view);
    }

    /** A RecyclerView has no ListAdapter. */
    @Override
    public ListAdapter getAdapter() {
        return null;
    }

    @Override
    public void smoothScrollBy(int distance, int duration) {
        // The distance is applied on the vertical axis only.
        mRecyclerView.smoothScrollBy(0, distance);
    }
}
