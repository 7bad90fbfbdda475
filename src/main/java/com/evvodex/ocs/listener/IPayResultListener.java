/*
 * Receives payment outcomes from the iPay delegate callbacks and passes each one to every
 * ResultListener held by TTPayCtrl, as a success flag, a result code and a payload. A success
 * delivers the tokenization result object. A failure or cancellation delivers the fifth string
 * argument, and a connection error delivers a fixed message. Listeners have to be registered with
 * TTPayCtrl before a callback fires, or the outcome reaches nobody.
 */
package com.evvodex.ocs.listener;

import com.ipay.IPayIHResultDelegate;
import com.ipay.obj.MCTokenizationRet;
import com.evvodex.ocs.utilities.TTPayCtrl;

import java.io.Serializable;

public class IPayResultListener implements IPayIHResultDelegate ,Serializable
{

    /**
     * Sent as requestCode with every outcome, so listeners can tell this payment flow's results
     * apart from others.
     */
    public static int REQUEST_CODE = 9010;
    /**
     * Result codes sent to listeners: 0 for success, 1 for failed, 2 for canceled and 3 for a
     * connection error.
     */
    public static int SUCCESS = 0;
    public static int ERR_FAILED = 1;
    public static int ERR_CANCELED = 2;
    public static int ERR_CONNECTION = 3;

    @Override
    public void onPaymentSucceeded(final String s, final String s2, final String s3, final String s4, final String s5, final MCTokenizationRet mcTokenizationRet) {
        for (ResultListener resultListener : TTPayCtrl.getResultListenerList()) {
            resultListener.onResult(true, SUCCESS, REQUEST_CODE, mcTokenizationRet, null);
        }
    }

    @Override
    public void onPaymentFailed(final String s, final String s2, final String s3, final String s4, final String s5, final MCTokenizationRet mcTokenizationRet) {
        for (ResultListener resultListener : TTPayCtrl.getResultListenerList()) {
            // On failure the data argument is the fifth string callback argument, not the
            // tokenization result.
            resultListener.onResult(false, ERR_FAILED, REQUEST_CODE, s5, null);
        }
    }

    @Override
    public void onPaymentCanceled(final String s, final String s2, final String s3, final String s4, final String s5, final MCTokenizationRet mcTokenizationRet) {
        for (ResultListener resultListener : TTPayCtrl.getResultListenerList()) {
            resultListener.onResult(false, ERR_CANCELED, REQUEST_CODE, s5, null);
        }
    }

    @Override
    public void onConnectionError(final String s, final String s2, final String s3, final String s4, final String s5, final String s6, final String s7) {
        for (ResultListener resultListener : TTPayCtrl.getResultListenerList()) {
            resultListener.onResult(false, ERR_CONNECTION, REQUEST_CODE, "Connection error. Please try again", null);
        }
    }

    /**
     * Requery results are not forwarded to any listener.
     */
    @Override
    public void onRequeryResult(final String s, final String s2, final String s3, final String s4) {

    }
}
