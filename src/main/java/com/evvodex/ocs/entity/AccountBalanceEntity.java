/*
 * Holds one account's balance snapshot as plain fields: money and validity values, data, call and
 * SMS quota, usage and balance strings, referral counters and flags, a list of per-plan
 * AccountSubscriptionEntity records, and fortune settings whose texts come in four language
 * variants. Nearly every member is a direct getter or setter with no validation, and quantities
 * stay Strings, so any parsing is left to callers. The five Context-taking getters at the end
 * share one pattern: they read a stored language code through Utils.Get and return the matching
 * variant of one fortune text. Some setters return this for chaining and others return void, so
 * not every call can be chained.
 */
package com.evvodex.ocs.entity;

import android.content.Context;

import com.evvodex.ocs.utilities.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable so the whole snapshot can be written as one object; the String, Boolean
 * and primitive fields serialize directly, AccountSubscriptionEntity is Serializable too, and the
 * plans list serializes only if the list instance given to setPlans is serializable, which holds
 * for the ArrayList that getPlans creates.
 */
public class AccountBalanceEntity extends BaseEntity implements Serializable {
    /**
     * Stored as text exactly as received; this class never parses, rounds or formats it.
     */
    private String balance;
    private String gracePeriod;
    private String expireDate;
    private String bigPoint;
    private String planName;
    private String subscriptionExpiryDate;
    private String subscriptionExpiryDaysLeft;
    private String subscriptionLastBillDate;
    /**
     * Data, call and SMS values come as quota, usage and balance triples stored independently, so
     * nothing here derives a balance from quota minus usage or checks that the three agree.
     */
    private String dataUsage;
    private String dataQuota;
    private String freeCallTimeQuota;
    private String freeCallTimeUsage;
    private String freeSMSUsage;
    private String freeSMSQuota;
    /**
     * Boxed Boolean, so it stays null until set; unboxing getYearlyValidity() into a boolean in
     * that state throws NullPointerException.
     */
    private Boolean yearlyValidity;
    private String freeCallTimeBalance;
    private String freeSMSBalance;
    private String dataBalance;
    /**
     * The six referral ints have getters but no setters in this class, so a newly built instance
     * reports 0 for each of them.
     */
    private int referralCount;
    private int referralCredit;
    private int referralSms;
    private int referralData;
    private int referralCall;
    private int referralIdd;
    private String referredBy;
    /**
     * Starts false while enableReferral below starts true, so an instance where neither was set
     * reports referral enabled but canRefer() false.
     */
    private boolean canRefer;
    private boolean enableReferral = true;
    private String topupValidity;
    /**
     * Left null until getPlans or setPlans assigns it; within this class only getPlans reads it,
     * and that method replaces null with an empty list.
     */
    private List<AccountSubscriptionEntity> plans;
    /**
     * Has a getter but no setter in this class.
     */
    private String referalCode;
    private boolean fortuneEnable;
    private boolean fortuneExpirySoon;
    /**
     * Plain int set by setFortuneSpin(int); it is separate from getFortuneSpin(Context), which
     * returns localized text.
     */
    private int fortuneSpin;
    private String fortuneTitle;
    private String fortuneLogo;
    private String fortuneExpiringLogo;
    /**
     * Each fortune text has four variants with the suffixes En, Zh, My and Id; the Context getters
     * at the end choose one of them from the stored language code.
     */
    private String fortuneDescEn;
    private String fortuneDescZh;
    private String fortuneDescMy;
    private String fortuneDescId;
    private String fortuneSpinEn;
    private String fortuneSpinZh;
    private String fortuneSpinMy;
    private String fortuneSpinId;
    private String fortuneSuccessEn;
    private String fortuneSuccessZh;
    private String fortuneSuccessMy;
    private String fortuneSuccessId;
    private String fortuneExpiringEn;
    private String fortuneExpiringZh;
    private String fortuneExpiringMy;
    private String fortuneExpiringId;
    private String fortuneExpiringDayEn;
    private String fortuneExpiringDayZh;
    private String fortuneExpiringDayMy;
    private String fortuneExpiringDayId;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTopupValidity() {
        return topupValidity;
    }

    public void setTopupValidity(String topupValidity) {
        this.topupValidity = topupValidity;
    }

    public String getGracePeriod() {
        return gracePeriod;
    }

    public void setGracePeriod(String gracePeriod) {
        this.gracePeriod = gracePeriod;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getBigPoint() {
        return bigPoint;
    }

    public void setBigPoint(String bigPoint) {
        this.bigPoint = bigPoint;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getSubscriptionExpiryDate() {
        return subscriptionExpiryDate;
    }

    public void setSubscriptionExpiryDate(String subscriptionExpiryDate) {
        this.subscriptionExpiryDate = subscriptionExpiryDate;
    }

    public String getSubscriptionExpiryDaysLeft() {
        return subscriptionExpiryDaysLeft;
    }

    public void setSubscriptionExpiryDaysLeft(String subscriptionExpiryDaysLeft) {
        this.subscriptionExpiryDaysLeft = subscriptionExpiryDaysLeft;
    }

    public String getSubscriptionLastBillDate() {
        return subscriptionLastBillDate;
    }

    public void setSubscriptionLastBillDate(String subscriptionLastBillDate) {
        this.subscriptionLastBillDate = subscriptionLastBillDate;
    }

    public String getDataUsage() {
        return dataUsage;
    }

    public void setDataUsage(String dataUsage) {
        this.dataUsage = dataUsage;
    }

    public String getDataQuota() {
        return dataQuota;
    }

    public void setDataQuota(String dataQuota) {
        this.dataQuota = dataQuota;
    }

    public String getDataBalance() {
        return dataBalance;
    }

    public void setDataBalance(String dataBalance) {
        this.dataBalance = dataBalance;
    }

    public String getFreeCallTimeQuota() {
        return freeCallTimeQuota;
    }

    public void setFreeCallTimeQuota(String freeCallTimeQuota) {
        this.freeCallTimeQuota = freeCallTimeQuota;
    }

    public String getFreeCallTimeUsage() {
        return freeCallTimeUsage;
    }

    public void setFreeCallTimeUsage(String freeCallTimeUsage) {
        this.freeCallTimeUsage = freeCallTimeUsage;
    }

    public String getFreeCallTimeBalance() {
        return freeCallTimeBalance;
    }

    public void setFreeCallTimeBalance(String freeCallTimeBalance) {
        this.freeCallTimeBalance = freeCallTimeBalance;
    }

    public String getFreeSMSUsage() {
        return freeSMSUsage;
    }

    public void setFreeSMSUsage(String freeSMSUsage) {
        this.freeSMSUsage = freeSMSUsage;
    }

    public String getFreeSMSQuota() {
        return freeSMSQuota;
    }

    public void setFreeSMSQuota(String freeSMSQuota) {
        this.freeSMSQuota = freeSMSQuota;
    }

    public String getFreeSMSBalance() {
        return freeSMSBalance;
    }

    public void setFreeSMSBalance(String freeSMSBalance) {
        this.freeSMSBalance = freeSMSBalance;
    }

    /**
     * May return null, since the field is a boxed Boolean with no default value.
     */
    public Boolean getYearlyValidity() {
        return yearlyValidity;
    }

    public void setYearlyValidity(Boolean yearlyValidity) {
        this.yearlyValidity = yearlyValidity;
    }

    public int getReferralCount() {
        return referralCount;
    }

    public int getReferralCredit() {
        return referralCredit;
    }

    public int getReferralSms() {
        return referralSms;
    }

    public int getReferralData() {
        return referralData;
    }

    public int getReferralCall() {
        return referralCall;
    }

    public int getReferralIdd() {
        return referralIdd;
    }

    public String getReferredBy() {
        return referredBy;
    }

    public String getReferalCode() {
        return referalCode;
    }

    /**
     * Returns this so calls can be chained, for example
     * setReferredBy(code).setCanRefer(true).setEnableReferral(false); the void setters above
     * cannot take part in such a chain.
     */
    public AccountBalanceEntity setReferredBy(String referredBy) {
        this.referredBy = referredBy;
        return this;
    }

    /**
     * Named canRefer rather than following the is-prefix used by the other boolean getters; it
     * simply returns the stored flag.
     */
    public boolean canRefer() {
        return canRefer;
    }

    public AccountBalanceEntity setCanRefer(boolean canRefer) {
        this.canRefer = canRefer;
        return this;
    }

    public boolean isEnableReferral() {
        return enableReferral;
    }

    public AccountBalanceEntity setEnableReferral(boolean enableReferral) {
        this.enableReferral = enableReferral;
        return this;
    }

    /**
     * Creates and stores an empty ArrayList on the first call while plans is null, so callers
     * always get a non-null list and items they add to it stay in this object. After
     * setPlans(null) the next call creates a new empty list.
     */
    public List<AccountSubscriptionEntity> getPlans() {
        if (plans == null) {
            plans = new ArrayList<>();
        }
        return plans;
    }

    /**
     * Stores the caller's list object itself, so later changes made through that reference also
     * appear through getPlans.
     */
    public AccountBalanceEntity setPlans(List<AccountSubscriptionEntity> plans) {
        this.plans = plans;
        return this;
    }

    public boolean isFortuneEnable() {
        return fortuneEnable;
    }

    /**
     * Default is false until this is called.
     */
    public void setFortuneEnable(boolean fortuneEnable) {
        this.fortuneEnable = fortuneEnable;
    }

    public boolean isFortuneExpirySoon() {
        return fortuneExpirySoon;
    }

    public void setFortuneExpirySoon(boolean fortuneExpirySoon) {
        this.fortuneExpirySoon = fortuneExpirySoon;
    }

    /**
     * The int overload; getFortuneSpin(Context) further down returns text rather than this number.
     */
    public int getFortuneSpin() {
        return fortuneSpin;
    }

    public void setFortuneSpin(int fortuneSpin) {
        this.fortuneSpin = fortuneSpin;
    }

    public String getFortuneTitle() {
        return fortuneTitle;
    }

    public void setFortuneTitle(String fortuneTitle) {
        this.fortuneTitle = fortuneTitle;
    }

    public String getFortuneLogo() {
        return fortuneLogo;
    }

    public void setFortuneLogo(String fortuneLogo) {
        this.fortuneLogo = fortuneLogo;
    }

    public String getFortuneExpiringLogo() {
        return fortuneExpiringLogo;
    }

    public void setFortuneExpiringLogo(String fortuneExpiringLogo) {
        this.fortuneExpiringLogo = fortuneExpiringLogo;
    }

    public String getFortuneDescEn() {
        return fortuneDescEn;
    }

    public void setFortuneDescEn(String fortuneDescEn) {
        this.fortuneDescEn = fortuneDescEn;
    }

    public String getFortuneDescZh() {
        return fortuneDescZh;
    }

    public void setFortuneDescZh(String fortuneDescZh) {
        this.fortuneDescZh = fortuneDescZh;
    }

    public String getFortuneDescMy() {
        return fortuneDescMy;
    }

    public void setFortuneDescMy(String fortuneDescMy) {
        this.fortuneDescMy = fortuneDescMy;
    }

    public String getFortuneDescId() {
        return fortuneDescId;
    }

    public void setFortuneDescId(String fortuneDescId) {
        this.fortuneDescId = fortuneDescId;
    }

    public String getFortuneSpinEn() {
        return fortuneSpinEn;
    }

    /**
     * The fortune text setters from here on return this, unlike the void fortune setters above, so
     * for example setFortuneSpinEn(a).setFortuneSpinZh(b) works as one chain.
     */
    public AccountBalanceEntity setFortuneSpinEn(String fortuneSpinEn) {
        this.fortuneSpinEn = fortuneSpinEn;
        return this;
    }

    public String getFortuneSpinZh() {
        return fortuneSpinZh;
    }

    public AccountBalanceEntity setFortuneSpinZh(String fortuneSpinZh) {
        this.fortuneSpinZh = fortuneSpinZh;
        return this;
    }

    public String getFortuneSpinId() {
        return fortuneSpinId;
    }

    public AccountBalanceEntity setFortuneSpinId(String fortuneSpinId) {
        this.fortuneSpinId = fortuneSpinId;
        return this;
    }

    public String getFortuneSpinMy() {
        return fortuneSpinMy;
    }

    public AccountBalanceEntity setFortuneSpinMy(String fortuneSpinMy) {
        this.fortuneSpinMy = fortuneSpinMy;
        return this;
    }

    public String getFortuneSuccessEn() {
        return fortuneSuccessEn;
    }

    public AccountBalanceEntity setFortuneSuccessEn(String fortuneSuccessEn) {
        this.fortuneSuccessEn = fortuneSuccessEn;
        return this;
    }

    public String getFortuneSuccessZh() {
        return fortuneSuccessZh;
    }

    public AccountBalanceEntity setFortuneSuccessZh(String fortuneSuccessZh) {
        this.fortuneSuccessZh = fortuneSuccessZh;
        return this;
    }

    public String getFortuneSuccessMy() {
        return fortuneSuccessMy;
    }

    public AccountBalanceEntity setFortuneSuccessMy(String fortuneSuccessMy) {
        this.fortuneSuccessMy = fortuneSuccessMy;
        return this;
    }

    public String getFortuneSuccessId() {
        return fortuneSuccessId;
    }

    public AccountBalanceEntity setFortuneSuccessId(String fortuneSuccessId) {
        this.fortuneSuccessId = fortuneSuccessId;
        return this;
    }

    public String getFortuneExpiringEn() {
        return fortuneExpiringEn;
    }

    public AccountBalanceEntity setFortuneExpiringEn(String fortuneExpiringEn) {
        this.fortuneExpiringEn = fortuneExpiringEn;
        return this;
    }

    public String getFortuneExpiringZh() {
        return fortuneExpiringZh;
    }

    public AccountBalanceEntity setFortuneExpiringZh(String fortuneExpiringZh) {
        this.fortuneExpiringZh = fortuneExpiringZh;
        return this;
    }

    public String getFortuneExpiringMy() {
        return fortuneExpiringMy;
    }

    public AccountBalanceEntity setFortuneExpiringMy(String fortuneExpiringMy) {
        this.fortuneExpiringMy = fortuneExpiringMy;
        return this;
    }

    public String getFortuneExpiringId() {
        return fortuneExpiringId;
    }

    public AccountBalanceEntity setFortuneExpiringId(String fortuneExpiringId) {
        this.fortuneExpiringId = fortuneExpiringId;
        return this;
    }

    public String getFortuneExpiringDayEn() {
        return fortuneExpiringDayEn;
    }

    public AccountBalanceEntity setFortuneExpiringDayEn(String fortuneExpiringDayEn) {
        this.fortuneExpiringDayEn = fortuneExpiringDayEn;
        return this;
    }

    public String getFortuneExpiringDayZh() {
        return fortuneExpiringDayZh;
    }

    public AccountBalanceEntity setFortuneExpiringDayZh(String fortuneExpiringDayZh) {
        this.fortuneExpiringDayZh = fortuneExpiringDayZh;
        return this;
    }

    public String getFortuneExpiringDayMy() {
        return fortuneExpiringDayMy;
    }

    public AccountBalanceEntity setFortuneExpiringDayMy(String fortuneExpiringDayMy) {
        this.fortuneExpiringDayMy = fortuneExpiringDayMy;
        return this;
    }

    public String getFortuneExpiringDayId() {
        return fortuneExpiringDayId;
    }

    public AccountBalanceEntity setFortuneExpiringDayId(String fortuneExpiringDayId) {
        this.fortuneExpiringDayId = fortuneExpiringDayId;
        return this;
    }

    /**
     * Picks the description variant by stored language: "en" returns the En field, "ms" the My
     * field, "zh" the Zh field and "in" the Id field, "in" being the legacy code Java's Locale
     * uses for Indonesian. A null or empty setting falls back to English, but any other non-empty
     * code, such as "fr", returns an empty string rather than English. The chosen field is
     * returned as stored, so a variant that was never set gives null.
     */
    public String getFortuneDesc(Context context){
        // The language is read through Utils.Get with the keys "setting" and "language" on each
        // call; this entity keeps no copy of it.
        String language = Utils.Get(context, "setting","language");
        // The null test comes before isEmpty and equals so that neither is called on null; both
        // null and "" skip the whole chain and reach the English return at the end.
        if(language != null && !language.isEmpty() ){
            if(language.equals("en")){
                return getFortuneDescEn();
            }else if(language.equals("ms")){
                return getFortuneDescMy();
            }else if(language.equals("zh")){
                return getFortuneDescZh();
            }else if(language.equals("in")){
                return getFortuneDescId();
            }else{
                // Reached by any non-empty code outside the four handled ones, and it returns ""
                // instead of the English text.
                return  "";
            }
        }
        // Reached only when the stored language is null or empty.
        return getFortuneDescEn();
    }

    /**
     * Uses the same language mapping as getFortuneDesc, applied to the spin text: a stored "zh"
     * returns fortuneSpinZh, "de" returns "", and an empty setting returns fortuneSpinEn.
     */
    public String getFortuneSpin(Context context){
        String language = Utils.Get(context, "setting","language");
        if(language != null && !language.isEmpty() ){
            if(language.equals("en")){
                return getFortuneSpinEn();
            }else if(language.equals("ms")){
                return getFortuneSpinMy();
            }else if(language.equals("zh")){
                return getFortuneSpinZh();
            }else if(language.equals("in")){
                return getFortuneSpinId();
            }else{
                return  "";
            }
        }
        return getFortuneSpinEn();
    }

    /**
     * Same rules applied to the fortuneExpiring fields; for example a stored "in" returns
     * fortuneExpiringId.
     */
    public String getFortuneExpiringDesc(Context context){
        String language = Utils.Get(context, "setting","language");
        if(language != null && !language.isEmpty() ){
            if(language.equals("en")){
                return getFortuneExpiringEn();
            }else if(language.equals("ms")){
                return getFortuneExpiringMy();
            }else if(language.equals("zh")){
                return getFortuneExpiringZh();
            }else if(language.equals("in")){
                return getFortuneExpiringId();
            }else{
                return  "";
            }
        }
        return getFortuneExpiringEn();
    }

    /**
     * Same rules applied to the fortuneSuccess fields; for example "ms" returns fortuneSuccessMy
     * and an unknown code returns "".
     */
    public String getFortuneSuccessDesc(Context context){
        String language = Utils.Get(context, "setting","language");
        if(language != null && !language.isEmpty() ){
            if(language.equals("en")){
                return getFortuneSuccessEn();
            }else if(language.equals("ms")){
                return getFortuneSuccessMy();
            }else if(language.equals("zh")){
                return getFortuneSuccessZh();
            }else if(language.equals("in")){
                return getFortuneSuccessId();
            }else{
                return  "";
            }
        }
        return getFortuneSuccessEn();
    }

    /**
     * Same rules applied to the fortuneExpiringDay fields, which are stored apart from the
     * fortuneExpiring ones, so "ms" returns fortuneExpiringDayMy, not fortuneExpiringMy.
     */
    public String getFortuneExpiringDayDesc(Context context){
        String language = Utils.Get(context, "setting","language");
        if(language != null && !language.isEmpty() ){
            if(language.equals("en")){
                return getFortuneExpiringDayEn();
            }else if(language.equals("ms")){
                return getFortuneExpiringDayMy();
            }else if(language.equals("zh")){
                return getFortuneExpiringDayZh();
            }else if(language.equals("in")){
                return getFortuneExpiringDayId();
            }else{
                return  "";
            }
        }
        return getFortuneExpiringDayEn();
    }
}
