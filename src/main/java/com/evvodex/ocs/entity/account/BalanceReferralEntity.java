/*
 * Holds referral details: whether referring is allowed, who referred this account, a referral code
 * and six integer referral values. Unlike the other balance entities here, its setters return
 * nothing, so calls cannot be chained.
 */
package com.evvodex.ocs.entity.account;

public class BalanceReferralEntity {
    private Boolean canRefer;
    private String referredBy, referalCode;
    private Integer referralCount, referralCredit, referralSms, referralData, referralCall,
            referralIdd;

    /**
     * The six integer values start at 0 so a fresh object reads as zero rather than null, while
     * canRefer, referredBy and referalCode stay null until set.
     */
    public BalanceReferralEntity() {
        this.referralCount = 0;
        this.referralCredit = 0;
        this.referralSms = 0;
        this.referralData = 0;
        this.referralCall = 0;
        this.referralIdd = 0;
    }

    /**
     * Returns a boxed Boolean that is null until set, so unboxing it directly, as in an if test,
     * throws a NullPointerException.
     */
    public Boolean getCanRefer() {
        return canRefer;
    }

    public void setCanRefer(Boolean canRefer) {
        this.canRefer = canRefer;
    }

    public Integer getReferralCount() {
        return referralCount;
    }

    public void setReferralCount(Integer referralCount) {
        this.referralCount = referralCount;
    }

    public Integer getReferralCredit() {
        return referralCredit;
    }

    public void setReferralCredit(Integer referralCredit) {
        this.referralCredit = referralCredit;
    }

    public Integer getReferralSms() {
        return referralSms;
    }

    public void setReferralSms(Integer referralSms) {
        this.referralSms = referralSms;
    }

    public Integer getReferralData() {
        return referralData;
    }

    public void setReferralData(Integer referralData) {
        this.referralData = referralData;
    }

    public Integer getReferralCall() {
        return referralCall;
    }

    public void setReferralCall(Integer referralCall) {
        this.referralCall = referralCall;
    }

    public Integer getReferralIdd() {
        return referralIdd;
    }

    public void setReferralIdd(Integer referralIdd) {
        this.referralIdd = referralIdd;
    }

    public String getReferredBy() {
        return referredBy;
    }

    public void setReferredBy(String referredBy) {
        this.referredBy = referredBy;
    }

    public String getReferalCode() {
        return referalCode;
    }

    public void setReferalCode(String referalCode) {
        this.referalCode = referalCode;
    }
}
