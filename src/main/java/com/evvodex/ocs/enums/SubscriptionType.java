/*
 * Subscription actions; toString returns the constant name unchanged.
 */
package com.evvodex.ocs.enums;

public enum SubscriptionType {
    ADD,
    STOP,
    ADDON;
    @Override
    public String toString() {
        return super.toString();
    }
}
