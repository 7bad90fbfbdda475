package com.nhaarman.listviewanimations.util;

/**
 * Represents an Adapter implementation.
 */
public interface AdapterWrapper {

    /**
     * Number of items in the wrapped adapter.
     */
    int getCount();

    /**
     * Stable id of the item at the given position.
     */
    long getItemId(int position);
}
