/*
 * Mutable holder for a single game id; create is a static shortcut for the public constructor.
 */
package com.quavivel.android.sdk.platform.api;

/**
 * 游戏详情页配置。
 */
public class GameDetailConfig {

  /**
   * 游戏 ID。
   */
  public String gameId;

  public GameDetailConfig(String gameId) {
    this.gameId = gameId;
  }

  public static GameDetailConfig create(String gameId) {
    return new GameDetailConfig(gameId);
  }
}
