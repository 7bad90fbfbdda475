/*
 * Extends BaseEntity with the result of a subscription request: the amount, a reference, the new
 * balance, two yes/no values held as text, and a payment token and URL.
 */
package com.evvodex.ocs.entity;

public class SubscriptionEntity extends BaseEntity {
    private String amount;
    private String referenceNumber;
    private String newBalance;
    /**
     * Held as strings rather than booleans, so callers compare text to read them.
     */
    private String isBalanceSufficient;
    private String isSubscribe;
    /**
     * Has a getter but no setter, as does paymentUrl, so code in this class never assigns either
     * one.
     */
    private String ipay88Token;
    private String paymentUrl;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getNewBalance() {
        return newBalance;
    }

    public void setNewBalance(String newBalance) {
        this.newBalance = newBalance;
    }

    public String getIsBalanceSufficient() {
        return isBalanceSufficient;
    }

    public void setIsBalanceSufficient(String isBalanceSufficient) {
        this.isBalanceSufficient = isBalanceSufficient;
    }

    public String getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(String isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public String getIpay88Token() {
        return ipay88Token;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }
}
