/*
 * Plan periods and a voice option as bare constants, without data.
 */
package com.evvodex.ocs.enums;

public enum SubscriptionPlanOptions {
    DAILY,
    WEEKLY,
    MONTHLY,
    YEARLY,
    VOICE
}
