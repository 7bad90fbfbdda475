/*
 * Holds one MSISDN string; its setter returns this so calls can be chained.
 */
package com.evvodex.ocs.entity;

public class GetMsisdnWithIccidEntity extends BaseEntity
{

    String msisdn;

    public String getMsisdn()
    {
        return msisdn;
    }

    public GetMsisdnWithIccidEntity setMsisdn(String msisdn)
    {
        this.msisdn = msisdn;
        return this;
    }

}
