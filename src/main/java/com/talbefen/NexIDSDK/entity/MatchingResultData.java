/*
 * Holds one nullable match confidence under the "confidence" key and converts it to and from a
 * Gson object.
 */
package com.talbefen.NexIDSDK.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MatchingResultData {
    private Double confidence;

    public MatchingResultData() {

    }

    public MatchingResultData(Double confidence) {
        this.confidence = confidence;
    }

    public Double getConfidence() {
        return this.confidence;
    }

    public void setConfidence(Double confidence) {
        this.confidence = confidence;
    }

    /**
     * The "confidence" key must exist, even if only as JSON null. If it is missing, get returns
     * null and isJsonNull throws NullPointerException. A JSON null gives a null confidence, and a
     * number such as 0.95 is boxed to a Double.
     */
    public static MatchingResultData fromJson(JsonObject jsonObject) {
        JsonElement confidence = jsonObject.get("confidence");
        return new MatchingResultData(confidence.isJsonNull() ? null : confidence.getAsDouble());
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("confidence", this.confidence);

        return jsonObject;
    }
}
