package com.talbefen.NexIDSDK.entity;

import com.google.gson.l_2;

/**
 * Face matching confidence as a boxed Double. It is null when built with the no-arg constructor.
 */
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
     * Reads "confidence" without the presence check used by the wrappers.
     */
    public static MatchingResultData fromJson(l_2 jsonObject) {
        return new MatchingResultData(jsonObject.A("confidence").h());
    }

    public l_2 toJson() {
        l_2 jsonObject = new l_2();

        jsonObject.x("confidence", this.confidence);

        return jsonObject;
    }
}
