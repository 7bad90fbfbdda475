package com.evvodex.ocs.listener;

/**
 * Interface for Callback method on Success or Failure
 */
public interface OnCallBackListener<T> {

    void onSuccess(T t);
    /**
     * Failure carries no detail; callers learn only that it failed.
     */
    void onFailure();
}
