package com.talbefen.meglive.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * Holds one confidence score and a map of named thresholds; no comparison between them is made
 * here.
 */
public class Ref1 {

    /**
     * The confidence score of the verification.
     */
    private double confidence;

    /**
     * A map containing various thresholds used for the verification.
     */
    private Map<String, Double> thresholds;

    /**
     * Returns the confidence score.
     *
     * @return the confidence score
     */
    @JsonProperty("confidence")
    public double getConfidence() {
        return confidence;
    }

    /**
     * Returns the map containing various thresholds.
     *
     * @return the map of thresholds
     */
    @JsonProperty("thresholds")
    public Map<String, Double> getThresholds() {
        // Returns the stored map itself. Values are boxed Double, so looking up a missing key
        // yields null, and unboxing that to double throws.
        return thresholds;
    }

    /**
     * Sets the confidence score.
     *
     * @param confidence the confidence score
     */
    @JsonProperty("confidence")
    public void setConfidence(double confidence) {
        this.confidence = confidence;
    }

    /**
     * Sets the map of thresholds.
     *
     * @param thresholds the map of thresholds
     */
    @JsonProperty("thresholds")
    public void setThresholds(Map<String, Double> thresholds) {
        this.thresholds = thresholds;
    }

}
