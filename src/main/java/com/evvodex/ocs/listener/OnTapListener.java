package com.evvodex.ocs.listener;

/**
 * Interface that can be called with Type of view what is clicked
 */
public interface OnTapListener {

    /**
     * The meaning of each type value is decided by callers.
     */
    void onTapView (int type);

}
