package com.evvodex.ocs.listener;

/**
 * Receives payment outcomes; IPayResultListener always passes its REQUEST_CODE and a null error,
 * so resultCode and data carry the outcome.
 */
public interface ResultListener {


    /**
     * Called when a payment attempt has finished.
     *
     * @param isSuccess True if payment result is success, false otherwise.
     * @param resultCode          Result code of the finished payment.
     * @param requestCode         A request code identifying the started payment activity.
     * @param data                Returned data with the result: the tokenization result on success,
     *                            otherwise a message string.
     * @param error               Returned data with the Error.
     */
    void onResult(boolean isSuccess, int resultCode, int requestCode, Object data, Object error);
}
