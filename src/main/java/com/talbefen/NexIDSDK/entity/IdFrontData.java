/*
 * Carries nine text fields read from the front of an ID card, including the document image as a
 * Base64 string, and maps each one to a JSON key of the same name. fromJson reads each key through
 * getString, which accepts missing or null keys. toJson writes every field back and emits JSON
 * null for null fields. The two methods must therefore use the same key names and change together.
 */
package com.talbefen.NexIDSDK.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class IdFrontData {
    /**
     * Kept as the Base64 text itself; nothing in this class decodes it.
     */
    private String documentImageBase64;
    private String icNumber;
    private String street;
    private String city;
    private String name;
    private String state;
    private String zipCode;
    private String dob;
    private String gender;

    public IdFrontData() {

    }

    public IdFrontData(String documentImageBase64, String icNumber, String street, String city, String name, String state, String zipCode, String dob, String gender) {
        this.documentImageBase64 = documentImageBase64;
        this.icNumber = icNumber;
        this.street = street;
        this.city = city;
        this.name = name;
        this.state = state;
        this.zipCode = zipCode;
        this.dob = dob;
        this.gender = gender;
    }

    /**
     * Arguments must follow the constructor's parameter order. All nine are strings, so a swap
     * still compiles and silently moves values between fields. A missing or null key is read as
     * a null field.
     */
    public static IdFrontData fromJson(JsonObject jsonObject) {
        return new IdFrontData(
                getString(jsonObject, "documentImageBase64"),
                getString(jsonObject, "icNumber"),
                getString(jsonObject, "street"),
                getString(jsonObject, "city"),
                getString(jsonObject, "name"),
                getString(jsonObject, "state"),
                getString(jsonObject, "zipCode"),
                getString(jsonObject, "dob"),
                getString(jsonObject, "gender")
        );
    }

    /**
     * Returns null for an absent key, because get gives null, and also for a JSON null. Otherwise
     * getAsString turns a primitive into text, so a numeric zipCode of 12345 becomes "12345"; an
     * object value throws.
     */
    private static String getString(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public String getDocumentImageBase64() {
        return this.documentImageBase64;
    }

    public void setDocumentImageBase64(String documentImageBase64) {
        this.documentImageBase64 = documentImageBase64;
    }

    public String getIcNumber() {
        return this.icNumber;
    }

    public void setIcNumber(String icNumber) {
        this.icNumber = icNumber;
    }

    public String getStreet() {
        return this.street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getDob() {
        return this.dob;
    }

    public void setdob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * These keys must match the ones read in fromJson. A null field is written as JSON null, and
     * getString reads that back as null.
     */
    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("documentImageBase64", this.documentImageBase64);
        jsonObject.addProperty("icNumber", this.icNumber);
        jsonObject.addProperty("street", this.street);
        jsonObject.addProperty("city", this.city);
        jsonObject.addProperty("name", this.name);
        jsonObject.addProperty("state", this.state);
        jsonObject.addProperty("zipCode", this.zipCode);
        jsonObject.addProperty("dob", this.dob);
        jsonObject.addProperty("gender", this.gender);

        return jsonObject;
    }
}
