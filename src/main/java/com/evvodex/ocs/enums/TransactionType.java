/*
 * Transaction kinds as plain constants; their declared order fixes each ordinal value.
 */
package com.evvodex.ocs.enums;

public enum TransactionType {
    INSTANT_TOP_UP,
    CASH_TOP_UP,
    ADD_ONS,
    SUBSCRIPTION,
    RENEW_PLAN,
    STOP_PLAN,
    TUNE_TALK_PAY,
    ONE_YEAR_VALIDITY,
    ROAMING,
    TRAVERLLER,
    UNL,
    AUTO_RENEW
}
