package com.talbefen.meglive.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The AttackResult class represents the result of an attack check.
 */
public class AttackResult {

    /**
     * The result flag of the attack check.
     */
    private boolean result;

    /**
     * The score of the attack check.
     */
    private double score;

    /**
     * The threshold value for the attack check.
     */
    private double threshold;

    /**
     * Gets the result of the attack check.
     *
     * @return the result flag of the attack check
     */
    @JsonProperty("result")
    public boolean getResult() {
        // Primitive boolean, so a response without this key reads as false, the same as an
        // explicit false.
        return result;
    }

    /**
     * Gets the score of the attack check.
     *
     * @return the score
     */
    @JsonProperty("score")
    public double getScore() {
        // Stored next to threshold; this class only keeps both values and never compares them.
        return score;
    }

    /**
     * Gets the threshold value for the attack check.
     *
     * @return the threshold value
     */
    @JsonProperty("threshold")
    public double getThreshold() {
        return threshold;
    }

    /**
     * Sets the result of the attack check.
     *
     * @param result the result flag of the attack check
     */
    @JsonProperty("result")
    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Sets the score of the attack check.
     *
     * @param score the score to set
     */
    @JsonProperty("score")
    public void setScore(double score) {
        // Like threshold, defaults to 0.0 when the key is absent, so a sent zero cannot be told
        // apart from a missing one.
        this.score = score;
    }

    /**
     * Sets the threshold value for the attack check.
     *
     * @param threshold the threshold value to set
     */
    @JsonProperty("threshold")
    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

}
