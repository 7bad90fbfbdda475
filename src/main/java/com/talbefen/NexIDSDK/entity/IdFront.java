/*
 * Wraps the parsed ID-front data in a "data" member, reading it through IdFrontData.fromJson and
 * writing it back through IdFrontData.toJson; a null data is written as JSON null.
 */
package com.talbefen.NexIDSDK.entity;

import com.google.gson.JsonObject;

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
     * Leaves data null when the "data" key fails the has check.
     */
    public static IdFront fromJson(JsonObject jsonObject) {
        // The key is also skipped when it holds JSON null. A non-object value, such as a string,
        // makes getAsJsonObject throw.
        return new IdFront(jsonObject.has("data") && !jsonObject.get("data").isJsonNull() ? IdFrontData.fromJson(jsonObject.getAsJsonObject("data")) : null);
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.add("data", this.data != null ? this.data.toJson() : null);

        return jsonObject;
    }
}
