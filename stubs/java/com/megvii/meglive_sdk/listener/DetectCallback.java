// Stand-in for FaceID MegLive's DetectCallback: the outcome of a liveness detection run.
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {
    void onDetectFinish(String bizToken, int errorCode, String errorMessage, String data);
}
