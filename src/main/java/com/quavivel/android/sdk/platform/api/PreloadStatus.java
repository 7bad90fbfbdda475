package com.quavivel.android.sdk.platform.api;

/**
 * 预加载状态
 */
public enum PreloadStatus {
}
