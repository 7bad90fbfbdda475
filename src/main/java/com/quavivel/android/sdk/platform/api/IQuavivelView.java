/*
 * Lifecycle and loading contract for a Quavivel view. onPause, onResume and onDestroy each take a
 * focus string, and their no-argument overloads pass an empty string. checkCanExit gives its
 * answer through a callback. load takes a config and a status listener and returns a call handle.
 */
package com.quavivel.android.sdk.platform.api;

/**
 * QuavivelView interface
 */
public interface IQuavivelView {

  /**
   * 暂停Joli
   */
  void onPause(String focusInfo);

  default void onPause() {
    onPause("");
  }

  /**
   * 恢复Joli
   */
  void onResume(String focusInfo);

  default void onResume() {
    onResume("");
  }

  /**
   * Destroy Joli
   */
  void onDestroy(String focusInfo);

  default void onDestroy() {
    onDestroy("");
  }

  public interface CheckInterruptCallback {

    void onResult(boolean canExit);
  }

  void checkCanExit(CheckInterruptCallback callback);

  // 释放资源
  void destroy();

  // 加载一个url
  IQuavivelViewLoadCall load(QuavivelConfig config, QuavivelStatusListener listener);
}
