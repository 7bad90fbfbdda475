/*
 * Holds nine string values for a login request, each set through a setter that returns this, so
 * calls chain as new LoginRequest().setUsername(u).setPassword(p). Nothing is checked or defaulted
 * here: unset fields stay null and getters return whatever was stored.
 */
package com.evvodex.ocs.entity.request;

/**
 * No field depends on another: the username and password, the device and SIM values, the pin and
 * the facebook pair can each be set or left null on their own.
 */
public class LoginRequest {
    private String username;
    private String password;
    private String deviceId;
    private String imsi;
    private String msisdn;
    private String pin;

    /**
     * The two facebook values are stored separately, so a caller must set both when both are
     * needed.
     */
    private String facebookId;
    private String facebookToken;

    private String iccid;

    public String getUsername() {
        return username;
    }

    public LoginRequest setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public LoginRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public LoginRequest setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getImsi() {
        return imsi;
    }

    public LoginRequest setImsi(String imsi) {
        this.imsi = imsi;
        return this;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public LoginRequest setMsisdn(String msisdn) {
        this.msisdn = msisdn;
        return this;
    }

    public String getPin() {
        return pin;
    }

    public LoginRequest setPin(String pin) {
        this.pin = pin;
        return this;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public LoginRequest setFacebookId(String facebookId) {
        this.facebookId = facebookId;
        return this;
    }

    public String getFacebookToken() {
        return facebookToken;
    }

    public LoginRequest setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
        return this;
    }

    public String getIccid() {
        return iccid;
    }

    public LoginRequest setIccid(String iccid) {
        this.iccid = iccid;
        return this;
    }

}
