// Stand-in for the iPay88 SDK's payment request (vendor SDK, not served).
package com.ipay;

public class IPayIHPayment {
    String userName, userEmail, userContact, backendPostURL, merchantKey, merchantCode, amount, paymentId, refNo, prodDesc,
            remark, currency, country, actionType, tokenId, fixpaymentid, promocode;

    public void setUserName(String v) { userName = v; }
    public void setUserEmail(String v) { userEmail = v; }
    public void setUserContact(String v) { userContact = v; }
    public void setBackendPostURL(String v) { backendPostURL = v; }
    public void setMerchantKey(String v) { merchantKey = v; }
    public void setMerchantCode(String v) { merchantCode = v; }
    public void setAmount(String v) { amount = v; }
    public void setPaymentId(String v) { paymentId = v; }
    public void setRefNo(String v) { refNo = v; }
    public void setProdDesc(String v) { prodDesc = v; }
    public void setRemark(String v) { remark = v; }
    public void setCurrency(String v) { currency = v; }
    public void setCountry(String v) { country = v; }
    public void setActionType(String v) { actionType = v; }
    public void setTokenId(String v) { tokenId = v; }
    public void setFixpaymentid(String v) { fixpaymentid = v; }
    public void setPromocode(String v) { promocode = v; }
}
