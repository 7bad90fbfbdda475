/*
 * Callback contract for asynchronous actions: success with a result, cancellation, or failure.
 */
package com.talbefen.NexIDSDK;

public interface ActionListenerCallback {
    void onActionSuccess(Object obj);

    void onActionCanceled();

    void onActionFailure(Exception e);
}
