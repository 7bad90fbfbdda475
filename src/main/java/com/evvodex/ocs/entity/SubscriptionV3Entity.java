/*
 * Response holding third-shape subscription plans alongside the older V2 lists, add-ons,
 * categories, and the subscriber's current plan and data status, built on BaseEntity. Most setters
 * return this for chaining, but setSubscriptionPlansV3 returns void. The V3 plan list is created
 * on first read. The category overload of getSubscriptionPlansV3 builds a fresh list of the plans
 * in one category, sorted by descending sortingPriority, and leaves the stored list's order
 * untouched.
 */
package com.evvodex.ocs.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SubscriptionV3Entity extends BaseEntity {

    private String subscriptionPlans;
    private List<SubscriptionPlansV3> subscriptionPlansV3;
    private List<SubscriptionPlansV2Item> subscriptionPlansV2;
    private List<SubscriptionPlansV2Item> subscriptionPlansAddOn;
    private List<SubscriptionPlanAddOnV3Entity> subscriptionPlanAddOnV3;
    private List<SubscriptionCategoryEntity> categories;

    private String subscriptionExpiryDate;
    private String subscriptionExpiryDaysLeft;
    private String subscriptionLastBillDate;
    private String planName;

    private String dataBalance;
    private String dataQuota;
    private String dataUsage;

    public String getSubscriptionPlans() {
        return subscriptionPlans;
    }

    public SubscriptionV3Entity setSubscriptionPlans(String subscriptionPlans) {
        this.subscriptionPlans = subscriptionPlans;
        return this;
    }

    public List<SubscriptionPlansV3> getSubscriptionPlansV3() {
        // Creates and stores an empty list on the first call, so callers and the category filter
        // below can iterate or add without a null check; later calls return that same list.
        if (subscriptionPlansV3 == null) {
            subscriptionPlansV3 = new ArrayList<>();
        }

        return subscriptionPlansV3;
    }

    public void setSubscriptionPlansV3(List<SubscriptionPlansV3> subscriptionPlansV3) {
        this.subscriptionPlansV3 = subscriptionPlansV3;
    }

    public String getPlanName() {
        return planName;
    }

    public SubscriptionV3Entity setPlanName(String planName) {
        this.planName = planName;
        return this;
    }

    public String getDataBalance() {
        return dataBalance;
    }

    public SubscriptionV3Entity setDataBalance(String dataBalance) {
        this.dataBalance = dataBalance;
        return this;
    }

    public String getDataQuota() {
        return dataQuota;
    }

    public SubscriptionV3Entity setDataQuota(String dataQuota) {
        this.dataQuota = dataQuota;
        return this;
    }

    public String getDataUsage() {
        return dataUsage;
    }

    public SubscriptionV3Entity setDataUsage(String dataUsage) {
        this.dataUsage = dataUsage;
        return this;
    }

    public String getSubscriptionExpiryDate() {
        return subscriptionExpiryDate;
    }

    public SubscriptionV3Entity setSubscriptionExpiryDate(String subscriptionExpiryDate) {
        this.subscriptionExpiryDate = subscriptionExpiryDate;
        return this;
    }

    public String getSubscriptionExpiryDaysLeft() {
        return subscriptionExpiryDaysLeft;
    }

    public SubscriptionV3Entity setSubscriptionExpiryDaysLeft(String subscriptionExpiryDaysLeft) {
        this.subscriptionExpiryDaysLeft = subscriptionExpiryDaysLeft;
        return this;
    }

    public String getSubscriptionLastBillDate() {
        return subscriptionLastBillDate;
    }

    public SubscriptionV3Entity setSubscriptionLastBillDate(String subscriptionLastBillDate) {
        this.subscriptionLastBillDate = subscriptionLastBillDate;
        return this;
    }

    public List<SubscriptionPlansV2Item> getSubscriptionPlansV2() {
        return subscriptionPlansV2;
    }

    public SubscriptionV3Entity setSubscriptionPlansV2(List<SubscriptionPlansV2Item> subscriptionPlansV2) {
        this.subscriptionPlansV2 = subscriptionPlansV2;
        return this;
    }

    public List<SubscriptionCategoryEntity> getCategories() {
        return categories;
    }

    public SubscriptionV3Entity setCategories(List<SubscriptionCategoryEntity> categories) {
        this.categories = categories;
        return this;
    }

    public List<SubscriptionPlansV2Item> getSubscriptionPlansAddOn() {
        return subscriptionPlansAddOn;
    }

    public SubscriptionV3Entity setSubscriptionPlansAddOn(List<SubscriptionPlansV2Item> subscriptionPlansAddOn) {
        this.subscriptionPlansAddOn = subscriptionPlansAddOn;
        return this;
    }

    public List<SubscriptionPlanAddOnV3Entity> getSubscriptionPlanAddOnV3() {
        return subscriptionPlanAddOnV3;
    }

    public SubscriptionV3Entity setSubscriptionPlanAddOnV3(List<SubscriptionPlanAddOnV3Entity> subscriptionPlanAddOnV3) {
        this.subscriptionPlanAddOnV3 = subscriptionPlanAddOnV3;
        return this;
    }

    /**
     * Returns an empty list when entity is null, because the loop is skipped and sorting an empty
     * list does nothing.
     */
    public List<SubscriptionPlansV3> getSubscriptionPlansV3(SubscriptionCategoryEntity entity) {
        List<SubscriptionPlansV3> list = new ArrayList<>();
        if (entity != null) {
            // Reads through the no-argument getter so that an unset list counts as empty.
            for (SubscriptionPlansV3 p : getSubscriptionPlansV3()) {
                // The match ignores case, so category "Prepaid" selects plans tagged "PREPAID" or
                // "prepaid".
                if (p.getCategory().equalsIgnoreCase(entity.getCategory())) {
                    list.add(p);
                }
            }
        }


        // Highest sorting priority first
        Collections.sort(list, new Comparator<SubscriptionPlansV3>() {
            @Override
            public int compare(SubscriptionPlansV3 planOne, SubscriptionPlansV3 planTwo) {
                // Subtracting in reverse order sorts descending, so priorities 1, 5, 3 come out as
                // 5, 3, 1. Collections.sort is stable, so plans with equal priority keep the order
                // they had in the stored list.
                return planTwo.getSortingPriority() - planOne.getSortingPriority();
            }
        });

        return list;
    }
}
