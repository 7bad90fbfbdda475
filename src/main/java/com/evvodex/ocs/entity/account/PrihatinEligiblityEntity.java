/*
 * Holds an eligibility reply: an api key, a code, a message, the lastSP value and three flags for
 * the two redeem options and registration.
 */
package com.evvodex.ocs.entity.account;

public class PrihatinEligiblityEntity {
    private String apiKey, code,message,lastSP;
    /**
     * Unset flags read as false, the default for primitive booleans.
     */
    private boolean eligibleForRedeemRM15,eligibleForRedeemRM180,eligibleForRegister;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isEligibleForRedeemRM15() {
        return eligibleForRedeemRM15;
    }

    public void setEligibleForRedeemRM15(boolean eligibleForRedeemRM15) {
        this.eligibleForRedeemRM15 = eligibleForRedeemRM15;
    }

    public boolean isEligibleForRedeemRM180() {
        return eligibleForRedeemRM180;
    }

    public void setEligibleForRedeemRM180(boolean eligibleForRedeemRM180) {
        this.eligibleForRedeemRM180 = eligibleForRedeemRM180;
    }

    public boolean isEligibleForRegister() {
        return eligibleForRegister;
    }

    public void setEligibleForRegister(boolean eligibleForRegister) {
        this.eligibleForRegister = eligibleForRegister;
    }

    public String getLastSP() {
        return lastSP;
    }

    public void setLastSP(String lastSP) {
        this.lastSP = lastSP;
    }

    public String getMessage() {
        // Returns "" when message is null but leaves the field null, unlike the outer entities'
        // getters that store the replacement.
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
