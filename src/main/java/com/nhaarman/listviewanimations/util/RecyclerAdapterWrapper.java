/*
 * Adapts a RecyclerView adapter to the AdapterWrapper interface by forwarding count and id queries
 * to the wrapped adapter.
 */
package com.nhaarman.listviewanimations.util;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerAdapterWrapper<T extends RecyclerView.ViewHolder> implements AdapterWrapper {

    private final RecyclerView.Adapter<T> mAdapter;

    /**
     * Creates a new AdapterWrapper.
     *
     * @param adapter the adapter to wrap.
     */
    public RecyclerAdapterWrapper(RecyclerView.Adapter<T> adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public long getItemId(final int position) {
        // Unless the wrapped adapter overrides getItemId, this returns RecyclerView.NO_ID.
        return mAdapter.getItemId(position);
    }

}
