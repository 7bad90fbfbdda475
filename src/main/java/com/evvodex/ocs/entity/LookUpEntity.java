/*
 * Carries a single bigshotId string with a plain getter and setter, and nothing else.
 */
package com.evvodex.ocs.entity;

public class LookUpEntity extends BaseEntity
{
    String bigshotId;

    public String getBigshotId()
    {
        return bigshotId;
    }

    public void setBigshotId(String bigshotId)
    {
        this.bigshotId = bigshotId;
    }
}
