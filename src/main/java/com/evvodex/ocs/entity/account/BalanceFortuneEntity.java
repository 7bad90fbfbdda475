/*
 * Holds data for a fortune feature: enable and expiring-soon flags, a spin count, logo and title
 * strings, and four language variants of five texts. The five methods that take a Context pick one
 * variant each. Each reads the value that Utils.Get returns for "setting" and "language" and maps
 * "en" to the En field, "ms" to My, "zh" to Zh and "in" to Id. A null or empty code falls back to
 * En, and any other code returns an empty string. The setting is read again on every call, so a
 * language change applies to the next lookup without rebuilding the entity.
 */
package com.evvodex.ocs.entity.account;

import android.content.Context;

import com.evvodex.ocs.utilities.Utils;

public class BalanceFortuneEntity {

    /**
     * Plain flags and count; they default to false and 0 when never set.
     */
    private boolean fortuneEnable;
    private boolean fortuneExpirySoon;
    /**
     * The int count here is apart from the localized spin texts; getFortuneSpin() returns this
     * int, while getFortuneSpin(Context) returns one of the texts.
     */
    private int fortuneSpin;
    /**
     * Logos and title have a single value each and are not chosen by language.
     */
    private String fortuneLogo;
    private String fortuneExpiringLogo;
    private String fortuneTitle;
    /**
     * Each text has four variants, suffixed My, Zh, Id and En, which the Context-taking methods
     * select from.
     */
    private String fortuneDescMy;
    private String fortuneDescZh;
    private String fortuneDescId;
    private String fortuneDescEn;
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

    public boolean isFortuneEnable() {
        return fortuneEnable;
    }

    public void setFortuneEnable(boolean fortuneEnable) {
        this.fortuneEnable = fortuneEnable;
    }

    public boolean isFortuneExpirySoon() {
        return fortuneExpirySoon;
    }

    public void setFortuneExpirySoon(boolean fortuneExpirySoon) {
        this.fortuneExpirySoon = fortuneExpirySoon;
    }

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

    public void setFortuneSpinEn(String fortuneSpinEn) {
        this.fortuneSpinEn = fortuneSpinEn;
    }

    public String getFortuneSpinZh() {
        return fortuneSpinZh;
    }

    public void setFortuneSpinZh(String fortuneSpinZh) {
        this.fortuneSpinZh = fortuneSpinZh;
    }

    public String getFortuneSpinId() {
        return fortuneSpinId;
    }

    public void setFortuneSpinId(String fortuneSpinId) {
        this.fortuneSpinId = fortuneSpinId;
    }

    public String getFortuneSpinMy() {
        return fortuneSpinMy;
    }

    public void setFortuneSpinMy(String fortuneSpinMy) {
        this.fortuneSpinMy = fortuneSpinMy;
    }

    public String getFortuneSuccessEn() {
        return fortuneSuccessEn;
    }

    public void setFortuneSuccessEn(String fortuneSuccessEn) {
        this.fortuneSuccessEn = fortuneSuccessEn;
    }

    public String getFortuneSuccessZh() {
        return fortuneSuccessZh;
    }

    public void setFortuneSuccessZh(String fortuneSuccessZh) {
        this.fortuneSuccessZh = fortuneSuccessZh;
    }

    public String getFortuneSuccessMy() {
        return fortuneSuccessMy;
    }

    public void setFortuneSuccessMy(String fortuneSuccessMy) {
        this.fortuneSuccessMy = fortuneSuccessMy;
    }

    public String getFortuneSuccessId() {
        return fortuneSuccessId;
    }

    public void setFortuneSuccessId(String fortuneSuccessId) {
        this.fortuneSuccessId = fortuneSuccessId;
    }

    public String getFortuneExpiringEn() {
        return fortuneExpiringEn;
    }

    public void setFortuneExpiringEn(String fortuneExpiringEn) {
        this.fortuneExpiringEn = fortuneExpiringEn;
    }

    public String getFortuneExpiringZh() {
        return fortuneExpiringZh;
    }

    public void setFortuneExpiringZh(String fortuneExpiringZh) {
        this.fortuneExpiringZh = fortuneExpiringZh;
    }

    public String getFortuneExpiringMy() {
        return fortuneExpiringMy;
    }

    public void setFortuneExpiringMy(String fortuneExpiringMy) {
        this.fortuneExpiringMy = fortuneExpiringMy;
    }

    public String getFortuneExpiringId() {
        return fortuneExpiringId;
    }

    public void setFortuneExpiringId(String fortuneExpiringId) {
        this.fortuneExpiringId = fortuneExpiringId;
    }

    public String getFortuneExpiringDayEn() {
        return fortuneExpiringDayEn;
    }

    public void setFortuneExpiringDayEn(String fortuneExpiringDayEn) {
        this.fortuneExpiringDayEn = fortuneExpiringDayEn;
    }

    public String getFortuneExpiringDayZh() {
        return fortuneExpiringDayZh;
    }

    public void setFortuneExpiringDayZh(String fortuneExpiringDayZh) {
        this.fortuneExpiringDayZh = fortuneExpiringDayZh;
    }

    public String getFortuneExpiringDayMy() {
        return fortuneExpiringDayMy;
    }

    public void setFortuneExpiringDayMy(String fortuneExpiringDayMy) {
        this.fortuneExpiringDayMy = fortuneExpiringDayMy;
    }

    public String getFortuneExpiringDayId() {
        return fortuneExpiringDayId;
    }

    public void setFortuneExpiringDayId(String fortuneExpiringDayId) {
        this.fortuneExpiringDayId = fortuneExpiringDayId;
    }

    /**
     * Picks the description for the current language. For example, "zh" returns fortuneDescZh, an
     * unset language returns fortuneDescEn, and "fr" matches no branch, so the initial empty
     * string is returned. A matched variant that was never set comes back as null, so the
     * empty-string default only covers unknown codes.
     */
    public String getFortuneDesc(Context context) {
        String fortuneDesc = "";
        // Reads the language once and uses it for every comparison below, so the choice is
        // consistent within one call.
        String currentLanguage = Utils.Get(context, "setting", "language");
        // Both null and empty count as unset, and both fall to the English branch below.
        if (currentLanguage != null && !currentLanguage.isEmpty()) {
            if (currentLanguage.equals("en")) {
                fortuneDesc = getFortuneDescEn();
            } else if (currentLanguage.equals("ms")) {
                fortuneDesc = getFortuneDescMy();
            } else if (currentLanguage.equals("zh")) {
                fortuneDesc = getFortuneDescZh();
            } else if (currentLanguage.equals("in")) {
                fortuneDesc = getFortuneDescId();
            }
        } else {
            fortuneDesc = getFortuneDescEn();
        }
        return fortuneDesc;
    }

    /**
     * Overloads the int getter by adding a Context parameter and returns localized text instead.
     * Its mapping is the same as getFortuneDesc: "ms" gives fortuneSpinMy, and an unknown code
     * gives an empty string.
     */
    public String getFortuneSpin(Context context) {
        String fortuneSpin = "";
        String currentLanguage = Utils.Get(context, "setting", "language");
        if (currentLanguage != null && !currentLanguage.isEmpty()) {
            if (currentLanguage.equals("en")) {
                fortuneSpin = getFortuneSpinEn();
            } else if (currentLanguage.equals("ms")) {
                fortuneSpin = getFortuneSpinMy();
            } else if (currentLanguage.equals("zh")) {
                fortuneSpin = getFortuneSpinZh();
            } else if (currentLanguage.equals("in")) {
                fortuneSpin = getFortuneSpinId();
            }
        } else {
            fortuneSpin = getFortuneSpinEn();
        }
        return fortuneSpin;
    }

    /**
     * Returns the localized expiring text by the same rules as the other lookups; "in" returns
     * fortuneExpiringId. Whether to show it is not decided here, so callers check
     * isFortuneExpirySoon themselves.
     */
    public String getFortuneExpiringDesc(Context context) {
        String fortuneExpiring = "";
        String currentLanguage = Utils.Get(context, "setting", "language");
        if (currentLanguage != null && !currentLanguage.isEmpty()) {
            if (currentLanguage.equals("en")) {
                fortuneExpiring = getFortuneExpiringEn();
            } else if (currentLanguage.equals("ms")) {
                fortuneExpiring = getFortuneExpiringMy();
            } else if (currentLanguage.equals("zh")) {
                fortuneExpiring = getFortuneExpiringZh();
            } else if (currentLanguage.equals("in")) {
                fortuneExpiring = getFortuneExpiringId();
            }
        } else {
            fortuneExpiring = getFortuneExpiringEn();
        }
        return fortuneExpiring;
    }

    /**
     * Returns the localized success text; a null or empty language gives fortuneSuccessEn, and an
     * unlisted code gives an empty string.
     */
    public String getFortuneSuccessDesc(Context context) {
        String fortuneSuccess = "";
        String currentLanguage = Utils.Get(context, "setting", "language");
        if (currentLanguage != null && !currentLanguage.isEmpty()) {
            if (currentLanguage.equals("en")) {
                fortuneSuccess = getFortuneSuccessEn();
            } else if (currentLanguage.equals("ms")) {
                fortuneSuccess = getFortuneSuccessMy();
            } else if (currentLanguage.equals("zh")) {
                fortuneSuccess = getFortuneSuccessZh();
            } else if (currentLanguage.equals("in")) {
                fortuneSuccess = getFortuneSuccessId();
            }
        } else {
            fortuneSuccess = getFortuneSuccessEn();
        }
        return fortuneSuccess;
    }

    /**
     * Returns the localized expiring-day text by the same four-code mapping. Adding a language
     * means adding a branch to each of the five lookups, because they share no common helper.
     */
    public String getFortuneExpiringDayDesc(Context context) {
        String fortuneExpiringDay = "";
        String currentLanguage = Utils.Get(context, "setting", "language");
        if (currentLanguage != null && !currentLanguage.isEmpty()) {
            if (currentLanguage.equals("en")) {
                fortuneExpiringDay = getFortuneExpiringDayEn();
            } else if (currentLanguage.equals("ms")) {
                fortuneExpiringDay = getFortuneExpiringDayMy();
            } else if (currentLanguage.equals("zh")) {
                fortuneExpiringDay = getFortuneExpiringDayZh();
            } else if (currentLanguage.equals("in")) {
                fortuneExpiringDay = getFortuneExpiringDayId();
            }
        } else {
            fortuneExpiringDay = getFortuneExpiringDayEn();
        }
        return fortuneExpiringDay;
    }

}
