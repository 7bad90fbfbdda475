package com.talbefen.NexIDSDK.entity;

import com.google.gson.l_2;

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
     * Leaves data null when the "data" key fails the D check, so callers of getData must allow for
     * null.
     */
    public static MatchingResult fromJson(l_2 jsonObject) {
        return new MatchingResult(jsonObject.D("data") ? MatchingResultData.fromJson(jsonObject.B("data")) : null);
    }

    public l_2 toJson() {
        l_2 jsonObject = new l_2();

        jsonObject.v("data", this.data != null ? this.data.toJson() : null);

        return jsonObject;
    }
}
