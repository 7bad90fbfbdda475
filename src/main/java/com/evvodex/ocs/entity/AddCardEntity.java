/*
 * Holds a card token id returned with a BaseEntity result.
 */
package com.evvodex.ocs.entity;

public class AddCardEntity extends BaseEntity {
    private Integer tokenId;

    /**
     * Unboxes the stored Integer, returning -1 when it is null.
     */
    public int getTokenId() {
        return tokenId != null ? tokenId : -1;
    }
}
