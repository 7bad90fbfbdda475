/*
 * Holds one saved payment token with card number, scheme, token type, ids, payment method and an
 * add-new flag. Display values are derived from cardScheme and cardNo, while getCardNoOriginal
 * returns the stored number untouched; three setters return this so calls can be chained.
 */
package com.evvodex.ocs.entity.list;

import com.evvodex.jmango.tunetalkimsi.R;

public class TokenList {

    private int id;
    private String cardNo;
    private String cardScheme;
    private String tokenType;
    private boolean isAddNew;
    private String paymentId;
    /**
     * Starts as an empty string rather than null, so getPaymentMethod returns an empty string
     * until a value is set.
     */
    private String paymentMethod="";

    /**
     * With no scheme, returns cardNo as stored. Otherwise it writes Master for MASTERCARD in any
     * letter case and Visa for every other scheme, followed by a space and the last four
     * characters, so scheme VISA with number 4111111111111234 gives Visa 1234.
     */
    public String getCardNo() {
        if(cardScheme == null){
            return cardNo;
        }
        return (cardScheme.equalsIgnoreCase("MASTERCARD")?"Master":"Visa")+" "+ cardNo.substring(cardNo.length()-4,cardNo.length());
    }

    public String getLast4Digits(){
        if(cardScheme == null){
            return cardNo;
        }
        return cardNo.substring(cardNo.length()-4,cardNo.length());
    }

    public String getCardNoOriginal() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCardScheme() {
        return cardScheme;
    }
    /**
     * A null scheme maps to R.drawable.paypal. VISA and MASTERCARD must match exactly in upper
     * case, and any other value falls through to R.drawable.american.
     */
    public int getCardSchemeDrawable() {
        if(cardScheme == null){
            return R.drawable.paypal;
        }
        if(this.cardScheme.equals("VISA")){
            return R.drawable.visa;
        }else if (this.cardScheme.equals("MASTERCARD")){
            return R.drawable.mastercard;
        }else {
            return R.drawable.american;
        }
    }
    public TokenList setCardScheme(String cardScheme) {
        this.cardScheme = cardScheme;
        return this;
    }

    public void setAddNew(boolean addNew) {
        isAddNew = addNew;
    }

    public boolean isAddNew() {
        return isAddNew;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public TokenList setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
        return this;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public TokenList setPaymentId(String paymentId) {
        this.paymentId = paymentId;
        return this;
    }
}
