/*
 * Holds a top-level big-point total and a list of reward items on top of BaseEntity. Each item
 * carries its own numbers and labels. Nothing here sums the items or checks them against the
 * total, and the list is stored and returned by reference.
 */
package com.evvodex.ocs.entity;

import java.util.List;

public class RewardEntity extends BaseEntity {
    int bigPoint;
    List<RewardItem> rewards;

    public RewardEntity(){
        //DO NOTHING
    }

    public int getBigPoint() {
        return bigPoint;
    }

    public void setBigPoint(int bigPoint) {
        this.bigPoint = bigPoint;
    }

    public List<RewardItem> getRewards() {
        // May return null. Unlike the list getters in PurchaseSummaryEntity, this getter creates
        // no empty list on read.
        return rewards;
    }

    public void setRewards(List<RewardItem> rewards) {
        this.rewards = rewards;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing RewardEntity instance.
     * All its fields are primitives or Strings, defaulting to 0 or null.
     */
    public class RewardItem {
        private int id;
        private int point;
        private String apiKeyword;
        private String title;
        private int validDays;
        /**
         * Separate from the enclosing entity's bigPoint; this class never compares or combines the
         * two.
         */
        private int bigPoint;
        private String rewardType;


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public String getApiKeyword() {
            return apiKeyword;
        }

        public void setApiKeyword(String apiKeyword) {
            this.apiKeyword = apiKeyword;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getValidDays() {
            return validDays;
        }

        public void setValidDays(int validDays) {
            this.validDays = validDays;
        }

        public int getBigPoint() {
            return bigPoint;
        }

        public void setBigPoint(int bigPoint) {
            this.bigPoint = bigPoint;
        }

        public String getRewardType() {
            return rewardType;
        }

        public void setRewardType(String rewardType) {
            this.rewardType = rewardType;
        }
    }
}
