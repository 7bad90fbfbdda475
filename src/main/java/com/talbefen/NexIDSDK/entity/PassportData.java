/*
 * Holds six text fields read from a passport, including the document image as Base64 text, and
 * maps each one to a JSON key of the same name. fromJson expects every key to be present and turns
 * a JSON null into a null field. toJson writes all six keys back, with JSON null for null fields,
 * so its output always has every key fromJson looks up.
 */
package com.talbefen.NexIDSDK.entity;

import com.google.gson.JsonObject;

/**
 * It has no no-argument constructor, so an instance can only be built by passing all six values.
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
     * Each of the six keys must exist: a missing key makes get return null, and the isJsonNull
     * call then throws NullPointerException. For example, {"name":"A"} alone fails first on
     * documentImageBase64. The arguments follow the constructor's order, and since all six are
     * strings, a swapped pair still compiles.
     */
    public static PassportData fromJson(JsonObject jsonObject) {
        return new PassportData(
                jsonObject.get("documentImageBase64").isJsonNull() ? null : jsonObject.get("documentImageBase64").getAsString(),
                jsonObject.get("name").isJsonNull() ? null : jsonObject.get("name").getAsString(),
                jsonObject.get("passportNumber").isJsonNull() ? null : jsonObject.get("passportNumber").getAsString(),
                jsonObject.get("gender").isJsonNull() ? null : jsonObject.get("gender").getAsString(),
                jsonObject.get("dob").isJsonNull() ? null : jsonObject.get("dob").getAsString(),
                jsonObject.get("country").isJsonNull() ? null : jsonObject.get("country").getAsString()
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
     * Key names must stay in step with fromJson, which looks up these exact strings.
     */
    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("documentImageBase64", this.documentImageBase64);
        jsonObject.addProperty("name", this.name);
        jsonObject.addProperty("passportNumber", this.passportNumber);
        jsonObject.addProperty("gender", this.gender);
        jsonObject.addProperty("dob", this.dob);
        jsonObject.addProperty("country", this.country);

        return jsonObject;
    }
}
