package com.talbefen.meglive.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Top-level response. Each nested object is null when its key is absent, so callers must
 * null-check before reading attack, image or verification fields.
 */
public class MegliveResponse {

    /**
     * Represents the result of an attack check.
     */
    private AttackResult attackResult;


    /**
     * Contains the images.
     */
    private Images images;


    /**
     * Represents the result code of the operation.
     */
    private long resultCode;


    /**
     * Represents the result message of the operation.
     */
    private String resultMessage;


    /**
     * Represents the verification information.
     */
    private Verification verification;


    /**
     * Returns the attack result.
     *
     * @return the attack result
     */
    @JsonProperty("attack_result")
    public AttackResult getAttackResult() {
        return attackResult;
    }

    /**
     * Returns the images.
     *
     * @return the images
     */
    @JsonProperty("images")
    public Images getImages() {
        return images;
    }

    /**
     * Returns the result code.
     *
     * @return the result code
     */
    @JsonProperty("result_code")
    public long getResultCode() {
        // A long, so a missing result_code reads as 0, the same as a sent 0.
        return resultCode;
    }

    /**
     * Returns the result message.
     *
     * @return the result message
     */
    @JsonProperty("result_message")
    public String getResultMessage() {
        // Stored as received; null when the key is omitted.
        return resultMessage;
    }

    /**
     * Returns the verification information.
     *
     * @return the verification information
     */
    @JsonProperty("verification")
    public Verification getVerification() {
        // Reaching the confidence takes getVerification().getRef1().getConfidence(), and each step
        // may be null.
        return verification;
    }

    /**
     * Sets the attack result.
     *
     * @param attackResult the attack result to set
     */
    @JsonProperty("attack_result")
    public void setAttackResult(AttackResult attackResult) {
        // Setters store the given reference as is, so the nested object is shared with the caller.
        this.attackResult = attackResult;
    }

    /**
     * Sets the images.
     *
     * @param images the images to set
     */
    @JsonProperty("images")
    public void setImages(Images images) {
        this.images = images;
    }

    /**
     * Sets the result code.
     *
     * @param resultCode the result code to set
     */
    @JsonProperty("result_code")
    public void setResultCode(long resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Sets the result message.
     *
     * @param resultMessage the result message to set
     */
    @JsonProperty("result_message")
    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    /**
     * Sets the verification information.
     *
     * @param verification the verification information to set
     */
    @JsonProperty("verification")
    public void setVerification(Verification verification) {
        this.verification = verification;
    }

}
