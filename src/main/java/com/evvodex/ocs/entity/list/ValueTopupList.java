/*
 * Serializable top-up option whose values, including the amount, are all kept as strings, with
 * featured and pending flags. Most setters return this so fields can be filled in a chain, and
 * toString turns the option into a label.
 */
package com.evvodex.ocs.entity.list;

import java.io.Serializable;

public class ValueTopupList implements Serializable {
    private String amount;
    private String point;
    private String validity;
    private String id;
    private String free;
    private String freeData, freeVoice, freeSms;
    private boolean featured;
    private boolean isPending;

    public ValueTopupList(){

    }
    /**
     * Fills only id and amount; every other string stays null and both flags stay false.
     */
    public ValueTopupList(String id, String amount){
        this.amount = amount;
        this.id = id;
    }
    public String getAmount() {
        return amount;
    }

    public ValueTopupList setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getPoint() {
        return point;
    }

    public ValueTopupList setPoint(String point) {
        this.point = point;
        return this;
    }

    public String getValidity() {
        return validity;
    }

    public ValueTopupList setValidity(String validity) {
        this.validity = validity;
        return this;
    }

    public String getId() {
        return id;
    }

    public ValueTopupList setId(String id) {
        this.id = id;
        return this;
    }

    public String getFree() {
        return free;
    }

    public ValueTopupList setFree(String free) {
        this.free = free;
        return this;
    }

    public String getFreeData() {
        return freeData;
    }

    public ValueTopupList setFreeData(String freeData) {
        this.freeData = freeData;
        return this;
    }

    public String getFreeVoice() {
        return freeVoice;
    }

    public ValueTopupList setFreeVoice(String freeVoice) {
        this.freeVoice = freeVoice;
        return this;
    }

    public String getFreeSms() {
        return freeSms;
    }

    public ValueTopupList setFreeSms(String freeSms) {
        this.freeSms = freeSms;
        return this;
    }

    public boolean isFeatured() {
        return featured;
    }

    /**
     * Unlike the other setters, setFeatured and setPending return nothing, so they cannot be
     * chained.
     */
    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public boolean isPending() {
        return isPending;
    }

    public void setPending(boolean pending) {
        isPending = pending;
    }

    @Override
    public String toString() {
        // An id of -1 makes the label the bare amount, and any other id gets the RM prefix, so id
        // 3 with amount 10 yields RM 10. Because equals is called on id, id must be non-null here.
        if(this.id.equals("-1")){
            return this.amount;
        }
        return "RM "+this.amount;
    }
}
