/*
 * Holds the face image as Base64 text and the liveness score, read from and written to the
 * "faceImageBase64" and "livenessScore" keys of a Gson object.
 */
package com.talbefen.NexIDSDK.entity;

import com.google.gson.JsonObject;

public class LivenessResultData {
    private String faceImageBase64;
    private Double livenessScore;

    public LivenessResultData() {
    }

    public LivenessResultData(String faceImageBase64, Double livenessScore) {
        this.faceImageBase64 = faceImageBase64;
        this.livenessScore = livenessScore;
    }

    public String getFaceImageBase64() {
        return this.faceImageBase64;
    }

    public void setFaceImageBase64(String faceImageBase64) {
        this.faceImageBase64 = faceImageBase64;
    }

    public Double getLivenessScore() {
        return this.livenessScore;
    }

    public void setLivenessScore(Double livenessScore) {
        this.livenessScore = livenessScore;
    }

    /**
     * Both keys must be present. get returns null for a missing key, and calling isJsonNull on
     * that throws NullPointerException; a JSON null value instead gives a null field. getAsDouble
     * also accepts a numeric string, so "0.87" gives 0.87.
     */
    public static LivenessResultData fromJson(JsonObject jsonObject) {
        return new LivenessResultData(jsonObject.get("faceImageBase64").isJsonNull() ? null : jsonObject.get("faceImageBase64").getAsString(), jsonObject.get("livenessScore").isJsonNull() ? null : Double.valueOf(jsonObject.get("livenessScore").getAsDouble()));
    }

    /**
     * A null score or image becomes JSON null, which fromJson reads back as null.
     */
    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("faceImageBase64", this.faceImageBase64);
        jsonObject.addProperty("livenessScore", this.livenessScore);

        return jsonObject;
    }
}
