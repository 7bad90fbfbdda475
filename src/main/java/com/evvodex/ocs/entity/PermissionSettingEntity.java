/*
 * Keeps one flag per kind of transaction and answers, through isAuthRequired, whether a given
 * TransactionType needs authorisation. Each setter returns this so flags can be chained, and fill
 * resets every flag to a fixed default.
 */
package com.evvodex.ocs.entity;

import com.evvodex.ocs.enums.TransactionType;

public class PermissionSettingEntity {
    private boolean Pay;
    private boolean AddStop;
    private boolean Subscription;
    private boolean Instant;
    private boolean Credit;
    private boolean OneYear;

    /**
     * After fill only Pay is true, so only the pay transaction type reports that authorisation is
     * required.
     */
    public void fill(){
        Pay = true;
        AddStop = false;
        Subscription = false;
        Instant = false;
        Credit = false;
        OneYear = false;
    }

    public boolean isPay() {
        return Pay;
    }

    public PermissionSettingEntity setPay(boolean pay) {
        Pay = pay;
        return this;
    }

    public boolean isAddStop() {
        return AddStop;
    }

    public PermissionSettingEntity setAddStop(boolean addStop) {
        AddStop = addStop;
        return this;
    }

    public boolean isSubscription() {
        return Subscription;
    }

    public PermissionSettingEntity setSubscription(boolean subscription) {
        Subscription = subscription;
        return this;
    }

    public boolean isInstant() {
        return Instant;
    }

    public PermissionSettingEntity setInstant(boolean instant) {
        Instant = instant;
        return this;
    }

    public boolean isCredit() {
        return Credit;
    }

    public PermissionSettingEntity setCredit(boolean credit) {
        Credit = credit;
        return this;
    }

    public boolean isOneYear() {
        return OneYear;
    }

    public PermissionSettingEntity setOneYear(boolean oneYear) {
        OneYear = oneYear;
        return this;
    }

    public boolean isAuthRequired(TransactionType type) {
        // Switching on a null type throws NullPointerException. Renewing and stopping a plan share
        // the AddStop flag, so setAddStop(true) makes both return true.
        switch (type) {
            case TUNE_TALK_PAY:
                return isPay();
            case RENEW_PLAN:
            case STOP_PLAN:
                return isAddStop();
            case SUBSCRIPTION:
                return isSubscription();
            case INSTANT_TOP_UP:
                return isInstant();
            case ONE_YEAR_VALIDITY:
                return isOneYear();
        }

        // Any type without a case above ends here and gets false, whatever the flags hold.
        return false;
    }
}
