/*
 * Callback contract that reports a finished background task as a Boolean outcome.
 */
package com.evvodex.ocs.listener;

public interface AsyncTaskCompleteListener<T> {

    void onTaskComplete(Boolean result);

}
