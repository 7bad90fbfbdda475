/*
 * Host contract for rewarded ads: loadRewardedAd reports a RewardAd through RewardAdCallback, and
 * presentRewardedAd takes that ad and calls RewardCompletionCallback when the reward is earned.
 */
package com.quavivel.android.sdk.platform.api;

public interface AdService {

  /**
   * 广告Service
   */
  void loadRewardedAd(RewardAdCallback callback);

  void presentRewardedAd(RewardAd rewardAd, RewardCompletionCallback completionCallback);

  public interface RewardCompletionCallback {

    void onRewardEarned();
  }

  public interface RewardAdCallback {

    void onResult(String code, String message, RewardAd rewardAd);
  }

}
