/*
 * One plan: id, name, price and description, all strings, so the price must be parsed before any
 * arithmetic.
 */
package com.evvodex.ocs.entity.list;

public class SubscriptionPlanList {
    String id;
    String name;
    String subscriptionPrice;
    String description;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubscriptionPrice() {
        return subscriptionPrice;
    }

    public String getDescription() {
        return description;
    }
}
