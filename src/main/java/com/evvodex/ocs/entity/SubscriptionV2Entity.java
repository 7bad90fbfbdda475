/*
 * Response holding subscription plans and the subscriber's current plan status, built on
 * BaseEntity. It carries a plan list and an add-on list of SubscriptionPlansV2Item, category
 * entries, a subscriptionPlans string, and expiry, billing and data figures, all as text.
 * Accessors are plain: setters return void, and getters return the stored value with no lazy
 * defaults, so any field never set reads as null.
 */
package com.evvodex.ocs.entity;

import java.util.List;

public class SubscriptionV2Entity extends BaseEntity {

    /**
     * Fields are package-private, so classes in the same package can access them directly.
     */
    String subscriptionPlans;
    /**
     * Main plans and add-ons share the SubscriptionPlansV2Item type; only the list that holds an
     * item tells which kind it is.
     */
    List<SubscriptionPlansV2Item> subscriptionPlansV2;
    List<SubscriptionPlansV2Item> subscriptionPlansAddOn;
    List<SubscriptionCategoryEntity> categories;

    /**
     * Dates, days left and data amounts are stored as strings exactly as set; nothing here parses
     * them or does arithmetic on them.
     */
    String subscriptionExpiryDate;
    String subscriptionExpiryDaysLeft;
    String subscriptionLastBillDate;
    String planName;

    String dataBalance;
    String dataQuota;
    String dataUsage;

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

    public List<SubscriptionPlansV2Item> getSubscriptionPlansV2() {
        return subscriptionPlansV2;
    }

    public void setSubscriptionPlansV2(List<SubscriptionPlansV2Item> subscriptionPlansV2) {
        this.subscriptionPlansV2 = subscriptionPlansV2;
    }

    public List<SubscriptionPlansV2Item> getSubscriptionPlansAddOn() {
        return subscriptionPlansAddOn;
    }

    public void setSubscriptionPlansAddOn(List<SubscriptionPlansV2Item> subscriptionPlansAddOn) {
        this.subscriptionPlansAddOn = subscriptionPlansAddOn;
    }

    public String getSubscriptionPlans() {
        return subscriptionPlans;
    }

    public void setSubscriptionPlans(String subscriptionPlans) {
        this.subscriptionPlans = subscriptionPlans;
    }

    public List<SubscriptionCategoryEntity> getCategories() {
        return categories;
    }

    public void setCategories(List<SubscriptionCategoryEntity> categories) {
        this.categories = categories;
    }
}
