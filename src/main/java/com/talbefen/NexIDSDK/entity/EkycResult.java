/*
 * Holds the combined outcome of an identity check and converts it to and from a JSON string with
 * Gson. The outcome covers face matching, liveness, validity flags for the ID card sides and the
 * passport, and the parsed ID-front and passport documents. fromJson parses the top-level text,
 * then hands each nested object to the fromJson of MatchingResult, LivenessResult, IdFront or
 * Passport, which pass their "data" members on to the matching Data class. toJson walks the same
 * tree through each class's toJson and turns it into text once, at the top. Every field is a
 * nullable wrapper or object.
 */
package com.talbefen.NexIDSDK.entity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class EkycResult {
    private MatchingResult matchingResult;
    private LivenessResult livenessResult;
    /**
     * A boxed Boolean rather than boolean, so each flag has three states: true, false, and null
     * for a flag the JSON lacked or sent as null.
     */
    private Boolean faceIsMatch;
    private Boolean idFrontIsValid;
    private Boolean idBackIsValid;
    private Boolean isIdFrontBackMatched;
    private IdFront idFront;
    private Boolean passportIsValid;
    private Passport passport;

    public EkycResult() {
    }

    /**
     * fromJson relies on this parameter order. Five of the nine parameters are Boolean, so
     * swapping two of them still compiles and silently moves flags between fields.
     */
    public EkycResult(MatchingResult matchingResult, LivenessResult livenessResult, Boolean faceIsMatch, Boolean idFrontIsValid, Boolean idBackIsValid, Boolean isIdFrontBackMatched, IdFront idFront, Boolean passportIsValid, Passport passport) {
        this.matchingResult = matchingResult;
        this.livenessResult = livenessResult;
        this.faceIsMatch = faceIsMatch;
        this.idFrontIsValid = idFrontIsValid;
        this.idBackIsValid = idBackIsValid;
        this.isIdFrontBackMatched = isIdFrontBackMatched;
        this.idFront = idFront;
        this.passportIsValid = passportIsValid;
        this.passport = passport;
    }

    public MatchingResult getMatchingResult() {
        return this.matchingResult;
    }

    public void setMatchingResult(MatchingResult matchingResult) {
        this.matchingResult = matchingResult;
    }

    public LivenessResult getLivenessResult() {
        return this.livenessResult;
    }

    public void setLivenessResult(LivenessResult livenessResult) {
        this.livenessResult = livenessResult;
    }

    public Boolean getFaceIsMatch() {
        return this.faceIsMatch;
    }

    public void setFaceIsMatch(Boolean faceIsMatch) {
        this.faceIsMatch = faceIsMatch;
    }

    public Boolean getIdFrontIsValid() {
        return this.idFrontIsValid;
    }

    public void setIdFrontIsValid(Boolean idFrontIsValid) {
        this.idFrontIsValid = idFrontIsValid;
    }

    public Boolean getIdBackIsValid() {
        return this.idBackIsValid;
    }

    public void setIdBackIsValid(Boolean idBackIsValid) {
        this.idBackIsValid = idBackIsValid;
    }

    public Boolean getIsIdFrontBackMatched() {
        return this.isIdFrontBackMatched;
    }

    public void setIsIdFrontBackMatched(Boolean isIdFrontBackMatched) {
        this.isIdFrontBackMatched = isIdFrontBackMatched;
    }

    public IdFront getIdFront() {
        return this.idFront;
    }

    public void setIdFront(IdFront idFront) {
        this.idFront = idFront;
    }

    public Boolean getPassportIsValid() {
        return this.passportIsValid;
    }

    public void setPassportIsValid(Boolean passportIsValid) {
        this.passportIsValid = passportIsValid;
    }

    public Passport getPassport() {
        return this.passport;
    }

    public void setPassport(Passport passport) {
        this.passport = passport;
    }

    /**
     * Parses a JSON object string. The four nested objects and the five Boolean flags are read only
     * when their key is present and not JSON null; otherwise they stay null.
     */
    public static EkycResult fromJson(String json) {
        // Gson throws if the text is not well-formed JSON, or if its top level is not an object;
        // for example, an array such as [1] fails at getAsJsonObject.
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();

        // A value that is present but of the wrong type still throws; for example,
        // "matchingResult": 5 fails when getAsJsonObject casts it to an object.
        return new EkycResult(
                isPresent(jsonObject, "matchingResult") ? MatchingResult.fromJson(jsonObject.getAsJsonObject("matchingResult")) : null,
                isPresent(jsonObject, "livenessResult") ? LivenessResult.fromJson(jsonObject.getAsJsonObject("livenessResult")) : null,
                isPresent(jsonObject, "faceIsMatch") ? Boolean.valueOf(jsonObject.get("faceIsMatch").getAsBoolean()) : null,
                isPresent(jsonObject, "idFrontIsValid") ? Boolean.valueOf(jsonObject.get("idFrontIsValid").getAsBoolean()) : null,
                isPresent(jsonObject, "idBackIsValid") ? Boolean.valueOf(jsonObject.get("idBackIsValid").getAsBoolean()) : null,
                isPresent(jsonObject, "isIdFrontBackMatched") ? Boolean.valueOf(jsonObject.get("isIdFrontBackMatched").getAsBoolean()) : null,
                isPresent(jsonObject, "idFront") ? IdFront.fromJson(jsonObject.getAsJsonObject("idFront")) : null,
                isPresent(jsonObject, "passportIsValid") ? Boolean.valueOf(jsonObject.get("passportIsValid").getAsBoolean()) : null,
                isPresent(jsonObject, "passport") ? Passport.fromJson(jsonObject.getAsJsonObject("passport")) : null
        );
    }

    /**
     * Returns true only if the key exists and its value is not JSON null, so both {} and
     * {"faceIsMatch": null} give false.
     */
    private static boolean isPresent(JsonObject jsonObject, String key) {
        return jsonObject.has(key) && !jsonObject.get(key).isJsonNull();
    }

    /**
     * Null fields are written as explicit JSON nulls rather than left out. Since fromJson reads a
     * JSON null as absent, a round trip restores the same nulls.
     */
    public String toJson() {
        JsonObject jsonObject = new JsonObject();

        // add with a null value stores JsonNull, so the key still appears in the output.
        jsonObject.add("matchingResult", this.matchingResult != null ? this.matchingResult.toJson() : null);
        jsonObject.add("livenessResult", this.livenessResult != null ? this.livenessResult.toJson() : null);
        // addProperty takes the boxed Boolean, so a null flag becomes JSON null, not false.
        jsonObject.addProperty("faceIsMatch", this.faceIsMatch);
        jsonObject.addProperty("idFrontIsValid", this.idFrontIsValid);
        jsonObject.addProperty("idBackIsValid", this.idBackIsValid);
        jsonObject.addProperty("isIdFrontBackMatched", this.isIdFrontBackMatched);
        jsonObject.add("idFront", this.idFront != null ? this.idFront.toJson() : null);
        jsonObject.addProperty("passportIsValid", this.passportIsValid);
        jsonObject.add("passport", this.passport != null ? this.passport.toJson() : null);

        return jsonObject.toString();
    }

    /**
     * matchingResult, livenessResult and both of their data objects must be non-null, or the
     * chained getters throw NullPointerException. A null confidence, score or faceIsMatch is
     * printed as the text null. Example: confidence 0.93, score 0.88 and faceIsMatch true give
     * three lines, each ending in a newline.
     */
    public String toProperStringResult() {
        return "Matching Confidence: " + this.getMatchingResult().getData().getConfidence() +
                "\nLiveness Result: " + this.getLivenessResult().getData().getLivenessScore() +
                "\nIs Face Match: " + this.faceIsMatch + "\n";
    }
}
