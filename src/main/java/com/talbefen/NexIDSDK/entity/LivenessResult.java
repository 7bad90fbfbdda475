package com.talbefen.NexIDSDK.entity;

import com.google.gson.JsonObject;

/**
 * Wrapper that keeps the liveness data under the single key "data".
 */
public class LivenessResult {
    private LivenessResultData data;

    public LivenessResult() {
    }

    public LivenessResult(LivenessResultData data) {
        this.data = data;
    }

    public LivenessResultData getData() {
        return this.data;
    }

    public void setData(LivenessResultData data) {
        this.data = data;
    }

    /**
     * Leaves data null when the "data" key is missing or JSON null, so callers of getData must allow for
     * null.
     */
    public static LivenessResult fromJson(JsonObject jsonObject) {
        return new LivenessResult(jsonObject.has("data") && !jsonObject.get("data").isJsonNull() ? LivenessResultData.fromJson(jsonObject.getAsJsonObject("data")) : null);
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.add("data", this.data != null ? this.data.toJson() : null);

        return jsonObject;
    }
}
