/*
 * Shows an adapter's items as a vertical stack of child views, with an optional header first and
 * an optional footer last. setAdapter clears the layout, adds back the header and footer, then
 * calls notifyChange. notifyChange builds rows only for adapter positions not yet shown and places
 * them between the header and footer. Each row is wrapped in its own vertical LinearLayout, and a
 * click on it is reported through the item click listener.
 */
package com.evvodex.ocs.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class CustomListView extends LinearLayout {

    private BaseAdapter adapter;
    private View footerview, headerview;
    /**
     * May be null; clicks are then ignored.
     */
    private MyOnItemClickListener onItemClickListener;
    boolean footerViewAttached = true;

    public CustomListView(Context context) {
        super(context);
        initAttr(null);
    }


    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(attrs);
    }

    /**
     * Rows already present are left as they are. Only positions from the current row count up to
     * getCount() are built, and no row is removed if the count drops. The adapter must be set
     * before this is called.
     */
    public void notifyChange() {
        // Row count is the child count minus the header and footer, e.g. header, footer and three
        // rows give 5 - 2 = 3.
        int childViewPos = this.getChildCount();
        if (headerview != null)
            childViewPos--;
        if (footerview != null)
            childViewPos--;
        // One params object is shared by every row wrapper built in this call.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        while (childViewPos < adapter.getCount()) {
            final LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // The position is copied into a final local so the click listener reports the position
            // this row was built for.
            final int index = childViewPos;
            View view = this.adapter.getView(childViewPos, null, null);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(CustomListView.this, linearLayout, index, adapter.getItem(index));
                        Log.e("asd", "asda");
                    }
                }
            });
            linearLayout.addView(view);
            // With a header at child index 0, row n goes to child index n + 1, so the footer stays
            // last.
            CustomListView.this.addView(linearLayout, headerview != null ? childViewPos + 1 : childViewPos);
            childViewPos++;
        }
    }

    public void initAttr(AttributeSet attrs) {
        this.setOrientation(VERTICAL);
    }


    public void initFooterView(View view) {
        this.footerview = view;
    }

    public void initHeaderView(View view) {
        this.headerview = view;
    }


    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * The header and footer must be given before this call, because they are added only here.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        this.removeAllViews();
        if (headerview != null)
            this.addView(headerview);
        if (footerview != null)
            this.addView(footerview);
        notifyChange();
    }

    public void setOnItemClickListener(MyOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static interface MyOnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position, Object obj);
    }
}
