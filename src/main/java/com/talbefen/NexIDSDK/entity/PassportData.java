package com.talbefen.NexIDSDK.entity;

import com.google.gson.l_2;

/**
 * Fields read from a passport, plus the document image as a Base64 string. Unlike IdFrontData,
 * there is no no-arg constructor, so every instance is built with all six values, any of which may
 * be null.
 */
public class PassportData {
    private String documentImageBase64;
    private String name;
    private String passportNumber;
    private String gender;
    private String dob;
    private String country;

    public PassportData(String documentImageBase64, String name, String passportNumber, String gender, String dob, String country) {
        this.documentImageBase64 = documentImageBase64;
        this.name = name;
        this.passportNumber = passportNumber;
        this.gender = gender;
        this.dob = dob;
        this.country = country;
    }

    /**
     * All six arguments are strings and must keep the constructor's order, or values land in the
     * wrong fields without a compile error. No key is checked before it is read.
     */
    public static PassportData fromJson(l_2 jsonObject) {
        return new PassportData(
                jsonObject.A("documentImageBase64").m(),
                jsonObject.A("name").m(),
                jsonObject.A("passportNumber").m(),
                jsonObject.A("gender").m(),
                jsonObject.A("dob").m(),
                jsonObject.A("country").m()
        );
    }

    public String getDocumentImageBase64() {
        return this.documentImageBase64;
    }

    public void setDocumentImageBase64(String documentImageBase64) {
        this.documentImageBase64 = documentImageBase64;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassportNumber() {
        return this.passportNumber;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Writes the same six keys that fromJson reads; keep both in step when a field changes.
     */
    public l_2 toJson() {
        l_2 jsonObject = new l_2();

        jsonObject.y("documentImageBase64", this.documentImageBase64);
        jsonObject.y("name", this.name);
        jsonObject.y("passportNumber", this.passportNumber);
        jsonObject.y("gender", this.gender);
        jsonObject.y("dob", this.dob);
        jsonObject.y("country", this.country);

        return jsonObject;
    }
}
