/*
 * Payment options as plain constants with no fields; they carry only name() and ordinal(), and
 * reordering the list changes every later ordinal.
 */
package com.evvodex.ocs.enums;

public enum Payment {
    AIRTIME,
    CREDIT_DEBIT_CARD,
    PAYPAL,
    CIMB_CLICKS,
    MAYBANK,
    AFFINBANK,
    MYBSN,
    RHB_ONLINE,
    HONG_LEONG_BANK,
    UNIONPAY,
    BOOST,
    TOUCHNGO,
    GRABPAY,
    SHOPEEPAY,
    MAYBANKQR,
    FPX,
    AFFIN_BANK,
    MY_BSN,
    MAYBANK2U,
    RHB,
    AMBANK,
    BANK_ISLAM,
    BANK_MUAMALAT,
    BANK_RAKYAT,
    HSBC_BANK,
    KFH,
    OCBC_BANK,
    PUBLIC_BANK,
    STANDARD_CHARTERED_BANK,
    UOB_BANK,
    AGRONET_BANK,
    ALLIANCE_BANK,
    MAYBANK2E
}
