// Stand-in for the slide-expandable list's adapter wrapper (library not served): one row open at a time, toggled by a button in the row.
package com.tjerkw.slideexpandable.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Rows open and close at once by switching the expandable view between VISIBLE and GONE. The
 * slide-expandable library slides them open and shut with an animation instead.
 */
public abstract class AbstractSlideExpandableListAdapter extends BaseAdapter {
    private final ListAdapter wrapped;
    private int openPosition = -1;
    private View openView;
    private OnItemExpandCollapseListener expandCollapseListener;

    public interface OnItemExpandCollapseListener {
        void onExpand(View itemView, int position);

        void onCollapse(View itemView, int position);
    }

    AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
    }

    protected abstract View getExpandToggleButton(View parent);

    protected abstract View getExpandableView(View parent);

    public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
        this.expandCollapseListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = wrapped.getView(position, convertView, parent);
        final View target = getExpandableView(row);
        View toggle = getExpandToggleButton(row);
        if (target == null || toggle == null) return row;
        target.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
        if (position == openPosition) openView = target;
        toggle.setOnClickListener(v -> {
            if (openPosition == position) {
                target.setVisibility(View.GONE);
                openPosition = -1;
                openView = null;
                if (expandCollapseListener != null) expandCollapseListener.onCollapse(target, position);
            } else {
                if (openView != null) openView.setVisibility(View.GONE);
                target.setVisibility(View.VISIBLE);
                openPosition = position;
                openView = target;
                if (expandCollapseListener != null) expandCollapseListener.onExpand(target, position);
            }
        });
        return row;
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }
}
