/*
 * Mutable holder that pairs a drama id with an episode number; create is a static shortcut for the
 * constructor.
 */
package com.quavivel.android.sdk.platform.api;

/**
 * 剧详情页配置。
 */
public class DramaDetailConfig {

  /**
   * 短剧 ID。
   */
  public String dramaId;

  /**
   * 集数。
   */
  public int episodeNum;

  public DramaDetailConfig(String dramaId, int episodeNum) {
    this.dramaId = dramaId;
    this.episodeNum = episodeNum;
  }

  public static DramaDetailConfig create(String dramaId, int episodeNum) {
    return new DramaDetailConfig(dramaId, episodeNum);
  }
}
