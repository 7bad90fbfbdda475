/*
 * Holds one subscription plan's figures: expiry and billing dates, days left, the data, call and
 * SMS quota, usage and balance triples, and the plan name, all as Strings. Every member is a plain
 * getter or setter except isSubscribed, which derives its answer solely from whether a data
 * balance is present. AccountBalanceEntity keeps a list of these in its plans field.
 */
package com.evvodex.ocs.entity;

import java.io.Serializable;

/**
 * Has no superclass and implements Serializable, which lets an AccountBalanceEntity holding a list
 * of these be serialized together with them.
 */
public class AccountSubscriptionEntity implements Serializable {

    /**
     * All values are stored as text exactly as set; nothing here parses dates or amounts, and the
     * days-left value is not computed from the expiry date.
     */
    private String subscriptionExpiryDate;
    private String subscriptionExpiryDaysLeft;
    private String subscriptionLastBillDate;
    private String dataUsage;
    private String dataQuota;
    private String freeCallTimeQuota;
    private String freeCallTimeUsage;
    private String freeSMSUsage;
    private String freeSMSQuota;
    /**
     * The three balances are stored apart from quota and usage, so nothing here checks that a
     * balance equals quota minus usage.
     */
    private String freeCallTimeBalance;
    private String freeSMSBalance;
    private String dataBalance;
    private String planName;

    public String getDataUsage() {
        return dataUsage;
    }

    public void setDataUsage(String dataUsage) {
        this.dataUsage = dataUsage;
    }

    public String getDataQuota() {
        return dataQuota;
    }

    public void setDataQuota(String dataQuota) {
        this.dataQuota = dataQuota;
    }

    public String getSubscriptionExpiryDate() {
        return subscriptionExpiryDate;
    }

    public void setSubscriptionExpiryDate(String subscriptionExpiryDate) {
        this.subscriptionExpiryDate = subscriptionExpiryDate;
    }

    public String getSubscriptionExpiryDaysLeft() {
        return subscriptionExpiryDaysLeft;
    }

    public void setSubscriptionExpiryDaysLeft(String subscriptionExpiryDaysLeft) {
        this.subscriptionExpiryDaysLeft = subscriptionExpiryDaysLeft;
    }

    public String getSubscriptionLastBillDate() {
        return subscriptionLastBillDate;
    }

    public void setSubscriptionLastBillDate(String subscriptionLastBillDate) {
        this.subscriptionLastBillDate = subscriptionLastBillDate;
    }


    public String getFreeCallTimeQuota() {
        return freeCallTimeQuota;
    }

    public void setFreeCallTimeQuota(String freeCallTimeQuota) {
        this.freeCallTimeQuota = freeCallTimeQuota;
    }

    public String getFreeCallTimeUsage() {
        return freeCallTimeUsage;
    }

    public void setFreeCallTimeUsage(String freeCallTimeUsage) {
        this.freeCallTimeUsage = freeCallTimeUsage;
    }

    public String getFreeCallTimeBalance() {
        return freeCallTimeBalance;
    }

    public void setFreeCallTimeBalance(String freeCallTimeBalance) {
        this.freeCallTimeBalance = freeCallTimeBalance;
    }

    public String getFreeSMSQuota() {
        return freeSMSQuota;
    }

    public void setFreeSMSQuota(String freeSMSQuota) {
        this.freeSMSQuota = freeSMSQuota;
    }

    public String getFreeSMSUsage() {
        return freeSMSUsage;
    }

    public void setFreeSMSUsage(String freeSMSUsage) {
        this.freeSMSUsage = freeSMSUsage;
    }

    public String getFreeSMSBalance() {
        return freeSMSBalance;
    }

    public void setFreeSMSBalance(String freeSMSBalance) {
        this.freeSMSBalance = freeSMSBalance;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getDataBalance() {
        return dataBalance;
    }

    public void setDataBalance(String dataBalance) {
        this.dataBalance = dataBalance;
    }

    /**
     * True exactly when dataBalance is not null, whatever its text: a dataBalance of "0" still
     * counts as subscribed, while a plan with only call or SMS figures set and no dataBalance
     * reports false.
     */
    public boolean isSubscribed()
    {
        return dataBalance != null;
    }
}
