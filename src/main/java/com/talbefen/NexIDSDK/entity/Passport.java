/*
 * Wraps the parsed passport data under a "data" member, handing reading and writing to
 * PassportData; a null data is written as JSON null.
 */
package com.talbefen.NexIDSDK.entity;

import com.google.gson.JsonObject;

public class Passport {
    private PassportData data;

    public Passport() {
    }

    public Passport(PassportData data) {
        this.data = data;
    }

    public PassportData getData() {
        return this.data;
    }

    public void setData(PassportData data) {
        this.data = data;
    }

    /**
     * Leaves data null when the "data" key is missing or JSON null.
     */
    public static Passport fromJson(JsonObject jsonObject) {
        // A non-object value under "data", such as an array, makes getAsJsonObject throw.
        return new Passport(jsonObject.has("data") && !jsonObject.get("data").isJsonNull() ? PassportData.fromJson(jsonObject.getAsJsonObject("data")) : null);
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.add("data", this.data != null ? this.data.toJson() : null);

        return jsonObject;
    }
}
