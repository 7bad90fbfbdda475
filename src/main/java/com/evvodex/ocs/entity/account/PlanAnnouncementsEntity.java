/*
 * Describes one plan announcement: an image, a credit id, a plan type and an add-on flag, plus a
 * full plan record and an add-on record. The four scalar setters return this for chaining, but the
 * two object setters return void, so a chain has to end before them. Nothing ties isAddOn to which
 * of the two records is set.
 */
package com.evvodex.ocs.entity.account;

import com.evvodex.ocs.entity.SubscriptionPlanAddOnV3Entity;
import com.evvodex.ocs.entity.SubscriptionPlansV3;

import java.io.Serializable;

public class PlanAnnouncementsEntity implements Serializable{
    private String imageUrl;
    private int creditId;
    private String planType;
    private boolean isAddOn;

    private SubscriptionPlansV3 subscriptionPlan;
    private SubscriptionPlanAddOnV3Entity subscriptionPlanAddOnV3;

    public String getImageUrl() {
        return imageUrl;
    }

    public PlanAnnouncementsEntity setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public int getCreditId() {
        return creditId;
    }

    public PlanAnnouncementsEntity setCreditId(int creditId) {
        this.creditId = creditId;
        return this;
    }

    public String getPlanType() {
        return planType;
    }

    public PlanAnnouncementsEntity setPlanType(String planType) {
        this.planType = planType;
        return this;
    }

    public boolean isAddOn() {
        return isAddOn;
    }

    /**
     * Sets isAddOn only; it neither clears nor checks subscriptionPlan or subscriptionPlanAddOnV3.
     */
    public PlanAnnouncementsEntity setAddOn(boolean addOn) {
        isAddOn = addOn;
        return this;
    }

    public SubscriptionPlanAddOnV3Entity getSubscriptionPlanAddOnV3() {
        return subscriptionPlanAddOnV3;
    }

    /**
     * Returns void, unlike the scalar setters, so it cannot be chained.
     */
    public void setSubscriptionPlanAddOnV3(SubscriptionPlanAddOnV3Entity subscriptionPlanAddOnV3) {
        this.subscriptionPlanAddOnV3 = subscriptionPlanAddOnV3;
    }

    public SubscriptionPlansV3 getSubscriptionPlan() {
        return subscriptionPlan;
    }

    public void setSubscriptionPlan(SubscriptionPlansV3 subscriptionPlan) {
        this.subscriptionPlan = subscriptionPlan;
    }
}
