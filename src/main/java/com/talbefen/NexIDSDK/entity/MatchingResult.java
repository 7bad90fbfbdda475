package com.talbefen.NexIDSDK.entity;

import com.google.gson.JsonObject;

/**
 * Wrapper that keeps the face matching data under the single key "data".
 */
public class MatchingResult {
    private MatchingResultData data;

    public MatchingResult() {
    }

    public MatchingResult(MatchingResultData data) {
        this.data = data;
    }

    public MatchingResultData getData() {
        return this.data;
    }

    public void setData(MatchingResultData data) {
        this.data = data;
    }

    /**
     * Leaves data null when the "data" key is absent or JSON null, so callers of getData must allow for
     * null.
     */
    public static MatchingResult fromJson(JsonObject jsonObject) {
        return new MatchingResult(jsonObject.has("data") && !jsonObject.get("data").isJsonNull() ? MatchingResultData.fromJson(jsonObject.getAsJsonObject("data")) : null);
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.add("data", this.data != null ? this.data.toJson() : null);

        return jsonObject;
    }
}
