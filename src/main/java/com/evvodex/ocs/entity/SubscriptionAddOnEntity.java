/*
 * Extends BaseEntity with a list of add-on plans.
 */
package com.evvodex.ocs.entity;

import java.util.List;

public class SubscriptionAddOnEntity extends BaseEntity {
    /**
     * Null until set; the setter stores the caller's list without copying it.
     */
    private List<SubscriptionPlansV2Item> subscriptionPlansAddOn;

    public List<SubscriptionPlansV2Item> getSubscriptionPlansAddOn() {
        return subscriptionPlansAddOn;
    }

    public void setSubscriptionPlansAddOn(List<SubscriptionPlansV2Item> subscriptionPlansAddOn) {
        this.subscriptionPlansAddOn = subscriptionPlansAddOn;
    }
}
