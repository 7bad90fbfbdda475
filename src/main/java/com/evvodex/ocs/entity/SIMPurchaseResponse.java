/*
 * Order response holding a transaction id, an amount string, a payment URL and a payment-success
 * flag. success() and failed() set the flag and return this for chaining.
 */
package com.evvodex.ocs.entity;

import com.evvodex.ocs.response.BaseResponse;

public class SIMPurchaseResponse extends BaseResponse {

    private String transId;
    private String amount;
    /**
     * Starts false, so a response counts as unpaid until success() is called.
     */
    private boolean isPaymentSuccess = false;
    /**
     * Set once at construction to the current epoch milliseconds; no setter changes it.
     */
    private long timestamp = System.currentTimeMillis();
    private String paymentUrl;

    public SIMPurchaseResponse() {
        //DO NOTHING
    }

    public String getTransId() {
        return transId;
    }

    public String getAmount() {
        return amount;
    }

    public SIMPurchaseResponse setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public boolean isPaymentSuccess() {
        return isPaymentSuccess;
    }

    public SIMPurchaseResponse failed() {
        this.isPaymentSuccess = false;
        return this;
    }

    public SIMPurchaseResponse success() {
        this.isPaymentSuccess = true;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }
}
