/*
 * Host hooks for a web container: closing the page, a menu bar style that defaults to 1, and a
 * status bar padding that defaults to 0.
 */
package com.quavivel.android.sdk.platform.api;

public interface IJoliWebContainerDepend {

  /**
   * 关闭网页
   */
  void closePage();

  /**
   * 菜单栏样式
   */
  default int menuBarStyle() {
    return 1;
  }

  /**
   * 状态栏填充高度
   */
  default int statusBarPadding() {
    return 0;
  }
}
