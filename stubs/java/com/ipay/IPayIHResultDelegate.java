// Stand-in for the iPay88 SDK's payment result callback (vendor SDK, not served).
package com.ipay;

import com.ipay.obj.MCTokenizationRet;

public interface IPayIHResultDelegate {
    void onPaymentSucceeded(String transId, String refNo, String amount, String remark, String authCode, MCTokenizationRet tokenization);

    void onPaymentFailed(String transId, String refNo, String amount, String remark, String errDesc, MCTokenizationRet tokenization);

    void onPaymentCanceled(String transId, String refNo, String amount, String remark, String errDesc, MCTokenizationRet tokenization);

    void onConnectionError(String s1, String s2, String s3, String s4, String s5, String s6, String s7);

    void onRequeryResult(String s1, String s2, String s3, String s4);
}
