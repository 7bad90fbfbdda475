package com.talbefen.NexIDSDK.entity;

import com.google.gson.l_2;

/**
 * Wrapper that keeps the passport data under the single key "data".
 */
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
     * Leaves data null when the "data" key fails the D check.
     */
    public static Passport fromJson(l_2 jsonObject) {
        return new Passport(jsonObject.D("data") ? PassportData.fromJson(jsonObject.B("data")) : null);
    }

    public l_2 toJson() {
        l_2 jsonObject = new l_2();

        jsonObject.v("data", this.data != null ? this.data.toJson() : null);

        return jsonObject;
    }
}
