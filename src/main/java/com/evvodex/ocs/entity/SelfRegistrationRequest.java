/*
 * Carries the fields of a self-registration request as plain mutable state with no logic of its
 * own. Most setters return this, so a request can be built in one chained expression.
 * setAaPromoCode returns void and has to be called as a separate statement.
 */
package com.evvodex.ocs.entity;

public class SelfRegistrationRequest {
    /**
     * All object fields start as null and change only through their setters; nothing here checks
     * whether the required ones were filled.
     */
    private String transId;
    private String blockedNumber;
    private String simNumber;
    /**
     * Kept as a plain string, so this class enforces no date format.
     */
    private String date;
    private String firstName;
    private String lastName;
    /**
     * Free text; nothing here limits it to particular ID types or checks that it matches idNumber.
     */
    private String idType;
    private String idNumber;
    /**
     * setPhotos keeps the caller's array itself, so later changes to that array show through
     * getPhotos.
     */
    private String[] photos;
    /**
     * Primitive doubles, so an unset coordinate reads as 0.0 rather than null and cannot be told
     * apart from a real zero.
     */
    private double latitude;
    private double longitude;
    private String gender;
    private String nationality;
    private String dob;
    private String address;
    private String city;
    private String state;
    private String country;
    private String postCode;
    private String donorTelco;
    private String msisdn;
    private String emailAddr;
    private String deviceId;
    private String validateId;
    /**
     * Unlike the other fields, its setter returns void.
     */
    private String aaPromoCode;

    public String getAaPromoCode() {
        return aaPromoCode;
    }

    /**
     * Returns nothing, so it cannot appear in a setter chain; call it on its own after building
     * the rest.
     */
    public void setAaPromoCode(String aaPromoCode) {
        this.aaPromoCode = aaPromoCode;
    }

    public String getEmailAddr() {
        return emailAddr;
    }

    /**
     * Returns this so calls can chain, for example new
     * SelfRegistrationRequest().setEmailAddr(a).setMsisdn(b).
     */
    public SelfRegistrationRequest setEmailAddr(String emailAddr) {
        this.emailAddr = emailAddr;
        return this;
    }

    public String getValidateId() {
        return validateId;
    }

    public SelfRegistrationRequest setValidateId(String validateId) {
        this.validateId = validateId;
        return this;
    }

    public String getTransId() {
        return transId;
    }

    public SelfRegistrationRequest setTransId(String transId) {
        this.transId = transId;
        return this;
    }

    public String getBlockedNumber() {
        return blockedNumber;
    }

    public SelfRegistrationRequest setBlockedNumber(String blockedNumber) {
        this.blockedNumber = blockedNumber;
        return this;
    }

    public String getSimNumber() {
        return simNumber;
    }

    public SelfRegistrationRequest setSimNumber(String simNumber) {
        this.simNumber = simNumber;
        return this;
    }

    public String getDate() {
        return date;
    }

    public SelfRegistrationRequest setDate(String date) {
        this.date = date;
        return this;
    }

    public String getFirstName() {
        return firstName;
    }

    public SelfRegistrationRequest setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public String getLastName() {
        return lastName;
    }

    public SelfRegistrationRequest setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public String getIdType() {
        return idType;
    }

    public SelfRegistrationRequest setIdType(String idType) {
        this.idType = idType;
        return this;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public SelfRegistrationRequest setIdNumber(String idNumber) {
        this.idNumber = idNumber;
        return this;
    }

    public String[] getPhotos() {
        return photos;
    }

    /**
     * Stores the reference without copying; null is accepted and getPhotos returns it as is.
     */
    public SelfRegistrationRequest setPhotos(String[] photos) {
        this.photos = photos;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * No range check is made, so any double, including one outside -90 to 90, is stored.
     */
    public SelfRegistrationRequest setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Stored without a range check, as with latitude.
     */
    public SelfRegistrationRequest setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public SelfRegistrationRequest setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public String getNationality() {
        return nationality;
    }

    public SelfRegistrationRequest setNationality(String nationality) {
        this.nationality = nationality;
        return this;
    }

    public String getDob() {
        return dob;
    }

    public SelfRegistrationRequest setDob(String dob) {
        this.dob = dob;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public SelfRegistrationRequest setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getCity() {
        return city;
    }

    public SelfRegistrationRequest setCity(String city) {
        this.city = city;
        return this;
    }

    public String getState() {
        return state;
    }

    public SelfRegistrationRequest setState(String state) {
        this.state = state;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public SelfRegistrationRequest setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getPostCode() {
        return postCode;
    }

    public SelfRegistrationRequest setPostCode(String postCode) {
        this.postCode = postCode;
        return this;
    }

    public String getDonorTelco() {
        return donorTelco;
    }

    public SelfRegistrationRequest setDonorTelco(String donorTelco) {
        this.donorTelco = donorTelco;
        return this;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public SelfRegistrationRequest setMsisdn(String msisdn) {
        this.msisdn = msisdn;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public SelfRegistrationRequest setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }
}
