// Stand-in for the slide-expandable list view (library not served): a ListView that wraps its adapter for expand/collapse and reports clicks on row buttons.
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ActionSlideExpandableListView extends ListView {
    private OnActionClickListener actionListener;
    private int[] buttonIds;

    public interface OnActionClickListener {
        void onClick(View itemView, View clickedView, int position);
    }

    public ActionSlideExpandableListView(Context context) {
        super(context);
    }

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
        this.actionListener = listener;
        this.buttonIds = buttonIds;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        SlideExpandableListAdapter wrapper = adapter == null ? null : new SlideExpandableListAdapter(adapter, R.id.expandable_toggle_button, R.id.expandable) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final View row = super.getView(position, convertView, parent);
                if (actionListener != null && buttonIds != null) {
                    for (int id : buttonIds) {
                        View button = row.findViewById(id);
                        if (button != null) button.setOnClickListener(v -> actionListener.onClick(row, v, position));
                    }
                }
                return row;
            }
        };
        super.setAdapter(wrapper);
    }
}
