/*
 * Data holder for an update-device reply: it adds a top-up amount, a plan name and a creation
 * time, each boxed so that it can be null, to the fields inherited from BaseResponse.
 */
package com.evvodex.ocs.response;

public class UpdateDeviceResponse extends BaseResponse{

    Double topupAmount;

    String planName;

    Long dateCreated;

    public Double getTopupAmount() {
        return topupAmount;
    }

    public void setTopupAmount(Double topupAmount) {
        this.topupAmount = topupAmount;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public Long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Long dateCreated) {
        this.dateCreated = dateCreated;
    }
}
