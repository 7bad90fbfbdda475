package com.talbefen.NexIDSDK.entity;

import com.google.gson.l_2;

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
     * Leaves data null when the "data" key fails the D check, so callers of getData must allow for
     * null.
     */
    public static LivenessResult fromJson(l_2 jsonObject) {
        return new LivenessResult(jsonObject.D("data") ? LivenessResultData.fromJson(jsonObject.B("data")) : null);
    }

    public l_2 toJson() {
        l_2 jsonObject = new l_2();

        jsonObject.v("data", this.data != null ? this.data.toJson() : null);

        return jsonObject;
    }
}
