// Stand-in for FaceID MegLive's MegLiveManager: pre-detection needs the vendor's licence server, which always refuses here.
package com.megvii.meglive_sdk.manager;

import android.content.Context;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

import java.io.File;
import java.util.Map;

public final class MegLiveManager {
    private static final int FAILED = -1;
    private static MegLiveManager instance;
    private int verticalDetectionType;

    private MegLiveManager() {
    }

    public static synchronized MegLiveManager getInstance() {
        if (instance == null) instance = new MegLiveManager();
        return instance;
    }

    /**
     * Never contacts host, always finishing FAILED (-1); the real SDK can succeed.
     */
    public void preDetect(Context context, String bizToken, String language, String host, String modelPath, Map<String, Object> config, PreCallback callback) {
        callback.onPreStart();
        if (modelPath == null || !new File(modelPath).isFile()) {
            callback.onPreFinish(bizToken, FAILED, "Model file missing");
        } else {
            callback.onPreFinish(bizToken, FAILED, "Licence refused by " + host + config.get("url_path"));
        }
    }

    public void setVerticalDetectionType(int verticalDetectionType) {
        this.verticalDetectionType = verticalDetectionType;
    }

    /**
     * Always fails, unlike the real SDK after a successful preDetect.
     */
    public void startDetect(DetectCallback callback) {
        callback.onDetectFinish(null, FAILED, "Pre-detection has not succeeded", null);
    }
}
