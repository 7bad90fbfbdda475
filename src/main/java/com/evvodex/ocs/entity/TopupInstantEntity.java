/*
 * BaseEntity plus a reference number, an amount as a string, a payment URL and an ipay88Token
 * string, all returned unchanged.
 */
package com.evvodex.ocs.entity;

public class TopupInstantEntity extends BaseEntity {
    String referenceNumber;
    String amount;
    String paymentUrl;
    String ipay88Token;

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getAmount() {
        return amount;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public String getIpay88Token() {
        return ipay88Token;
    }
}
