package com.talbefen.NexIDSDK.entity;

import com.google.gson.l_2;

/**
 * Wrapper that keeps the front-of-card data under the single key "data".
 */
public class IdFront {
    private IdFrontData data;

    public IdFront(IdFrontData data) {
        this.data = data;
    }

    public IdFrontData getData() {
        return this.data;
    }

    public void setData(IdFrontData data) {
        this.data = data;
    }

    /**
     * Leaves data null when the "data" key fails the D check.
     */
    public static IdFront fromJson(l_2 jsonObject) {
        return new IdFront(jsonObject.D("data") ? IdFrontData.fromJson(jsonObject.B("data")) : null);
    }

    public l_2 toJson() {
        l_2 jsonObject = new l_2();

        jsonObject.v("data", this.data != null ? this.data.toJson() : null);

        return jsonObject;
    }
}
