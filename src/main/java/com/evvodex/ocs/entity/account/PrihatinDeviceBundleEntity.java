/*
 * Holds a device-bundle reply: a code, a message, a tariff plan and a list of bundle entries, each
 * with an image, a selfcare link and a name.
 */
package com.evvodex.ocs.entity.account;

import java.util.List;

public class PrihatinDeviceBundleEntity {
    /**
     * These three fields have getters only, so nothing in this class assigns them.
     */
    private String code, message,tariffPlan;
    private List<PrihatinDeviceBundleListEntity> prihatinDeviceBundleList;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getTariffPlan() {
        return tariffPlan;
    }

    /**
     * May return null if the list was never set; it is not defaulted to an empty list.
     */
    public List<PrihatinDeviceBundleListEntity> getPrihatinDeviceBundleList() {
        return prihatinDeviceBundleList;
    }

    public void setPrihatinDeviceBundleList(List<PrihatinDeviceBundleListEntity> prihatinDeviceBundleList) {
        this.prihatinDeviceBundleList = prihatinDeviceBundleList;
    }

    /**
     * This non-static inner class can only be created through an enclosing
     * PrihatinDeviceBundleEntity. It is not Serializable, and neither is its outer class.
     */
    public class PrihatinDeviceBundleListEntity {
        private String imageUrl,selfcareUrl,name;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getSelfcareUrl() {
            return selfcareUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelfcareUrl(String selfcareUrl) {
            this.selfcareUrl = selfcareUrl;
        }
    }
}
