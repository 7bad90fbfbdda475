/*
 * Holds one data plan's figures as Strings: the plan name, the expiry date, a general quota and
 * usage pair, data quota, usage and balance, and call and SMS quota and usage. Each member is a
 * plain getter or setter with no derived values, so callers parse and compare the strings
 * themselves. Unlike AccountSubscriptionEntity, it extends BaseEntity, does not implement
 * Serializable, and has no call or SMS balance fields.
 */
package com.evvodex.ocs.entity;

/**
 * Extends BaseEntity rather than implementing Serializable, so it cannot travel inside a
 * serialized AccountBalanceEntity the way AccountSubscriptionEntity does.
 */
public class DataPlanEntity extends BaseEntity {

    private String planName;
    private String subscriptionExpiryDate;
    /**
     * quota and usage are stored independently of dataQuota and dataUsage; setting one pair never
     * changes the other, and no getter falls back from one to the other.
     */
    private String quota;
    private String usage;
    private String dataUsage;
    private String dataQuota;
    private String freeCallTimeQuota;
    private String freeCallTimeUsage;
    private String freeSMSUsage;
    private String freeSMSQuota;
    /**
     * The only balance kept here; call and SMS values have quota and usage but no balance.
     */
    private String dataBalance;

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getSubscriptionExpiryDate() {
        return subscriptionExpiryDate;
    }

    public void setSubscriptionExpiryDate(String subscriptionExpiryDate) {
        this.subscriptionExpiryDate = subscriptionExpiryDate;
    }

    /**
     * Returns the general quota field, not dataQuota.
     */
    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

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

    public String getDataBalance() {
        return dataBalance;
    }

    public void setDataBalance(String dataBalance) {
        this.dataBalance = dataBalance;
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

    public String getFreeSMSUsage() {
        return freeSMSUsage;
    }

    public void setFreeSMSUsage(String freeSMSUsage) {
        this.freeSMSUsage = freeSMSUsage;
    }

    public String getFreeSMSQuota() {
        return freeSMSQuota;
    }

    public void setFreeSMSQuota(String freeSMSQuota) {
        this.freeSMSQuota = freeSMSQuota;
    }

    /**
     * Returns the general usage field, which is separate from dataUsage.
     */
    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }
}
