/*
 * Value object for a rewarded ad: a required id plus an optional extra object. The one-argument
 * constructor sets extra to null. equals and hashCode both accept a null extra, but they call
 * methods on rewardAdId, so it must be non-null.
 */
package com.quavivel.android.sdk.platform.api;

public class RewardAd {

  private final String rewardAdId;
  private final Object extra;

  public RewardAd(String rewardAdId) {
    this(rewardAdId, null);
  }

  public RewardAd(String rewardAdId, Object extra) {
    this.rewardAdId = rewardAdId;
    this.extra = extra;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    RewardAd rewardAd = (RewardAd) o;

    if (!rewardAdId.equals(rewardAd.rewardAdId)) {
      return false;
    }
    return extra != null ? extra.equals(rewardAd.extra) : rewardAd.extra == null;
  }

  public Object getExtra() {
    return extra;
  }

  public String getRewardAdId() {
    return rewardAdId;
  }

  @Override
  public int hashCode() {
    int result = rewardAdId.hashCode();
    // A null extra adds 0 to the hash, so RewardAd(id) and RewardAd(id, null) are equal and hash
    // the same.
    result = 31 * result + (extra != null ? extra.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "RewardAd{" +
        "rewardAdId='" + rewardAdId + '\'' +
        ", extra=" + extra +
        '}';
  }
}
