/*
 * Data holder for a promo code reply: it adds a port-in-only flag, a sub keyword and a
 * whole-number top-up amount to the fields inherited from BaseResponse.
 */
package com.evvodex.ocs.response;

public class PromoCodeResponse extends BaseResponse{

    boolean portInOnly;
    String subKeyword;
    int topupAmount;

    public boolean isPortInOnly() {
        return portInOnly;
    }

    public void setPortInOnly(boolean portInOnly) {
        this.portInOnly = portInOnly;
    }

    public String getSubKeyword() {
        return subKeyword;
    }

    public void setSubKeyword(String subKeyword) {
        this.subKeyword = subKeyword;
    }

    public int getTopupAmount() {
        return topupAmount;
    }

    public void setTopupAmount(int topupAmount) {
        this.topupAmount = topupAmount;
    }

}
