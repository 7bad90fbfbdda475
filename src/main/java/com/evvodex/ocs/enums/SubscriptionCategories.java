/*
 * Four bare constants grouping subscriptions; they carry no data.
 */
package com.evvodex.ocs.enums;

public enum SubscriptionCategories {
    DATA,
    VIBE,
    VOICE,
    ROAMING
}
