// Stand-in for FaceID MegLive's PreCallback: told when pre-detection (licence and config fetch) starts and ends.
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    void onPreFinish(String bizToken, int errorCode, String errorMessage);
}
