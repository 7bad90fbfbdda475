/*
 * Input for a subscription purchase: subscriber number, credit and top-up ids, correlation id,
 * payment token and FPX payment id, add-on credit ids, payment option, country code and two flags.
 * Each setter stores its value and returns this, so a request can be built in one chained
 * expression such as new SubscriptionRequest().setMsisdn(m).setCreditId(c).setTokenize(true).
 * Nothing is checked or defaulted: unset references stay null and both booleans stay false.
 */
package com.evvodex.ocs.entity;

import java.util.List;

public class SubscriptionRequest {

    /**
     * Fields are package-private, so classes in com.evvodex.ocs.entity can read and write them
     * without going through the setters.
     */
    String msisdn;
    String creditId;
    String topupId;
    String correlationId;
    /**
     * Boxed, so an absent token can be null rather than 0.
     */
    Integer tokenId;
    String fpxPaymentId;
    /**
     * Stored by reference: getAddOnCreditIds returns the same list that was passed to
     * setAddOnCreditIds.
     */
    List<String> addOnCreditIds;
    String paymentOption;
    String countryCode;

    boolean tokenize;
    boolean requiresAutoRenew;

    public String getFpxPaymentId() {
        return fpxPaymentId;
    }

    public SubscriptionRequest setFpxPaymentId(String fpxPaymentId) {
        this.fpxPaymentId = fpxPaymentId;
        return this;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public SubscriptionRequest setMsisdn(String msisdn) {
        this.msisdn = msisdn;
        return this;
    }

    public String getCreditId() {
        return creditId;
    }

    public SubscriptionRequest setCreditId(String creditId) {
        this.creditId = creditId;
        return this;
    }

    public String getTopupId() {
        return topupId;
    }

    public SubscriptionRequest setTopupId(String topupId) {
        this.topupId = topupId;
        return this;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public SubscriptionRequest setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
        return this;
    }

    public Integer getTokenId() {
        return tokenId;
    }

    public SubscriptionRequest setTokenId(Integer tokenId) {
        this.tokenId = tokenId;
        return this;
    }

    public boolean isTokenize() {
        return tokenize;
    }

    public SubscriptionRequest setTokenize(boolean tokenize) {
        this.tokenize = tokenize;
        return this;
    }

    public List<String> getAddOnCreditIds() {
        return addOnCreditIds;
    }

    public SubscriptionRequest setAddOnCreditIds(List<String> addOnCreditIds) {
        this.addOnCreditIds = addOnCreditIds;
        return this;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public SubscriptionRequest setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
        return this;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public SubscriptionRequest setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public boolean isRequiresAutoRenew() {
        return requiresAutoRenew;
    }

    public SubscriptionRequest setRequiresAutoRenew(boolean requiresAutoRenew) {
        this.requiresAutoRenew = requiresAutoRenew;
        return this;
    }
}
