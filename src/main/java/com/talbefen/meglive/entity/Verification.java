package com.talbefen.meglive.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Wraps only ref1; the whole object or ref1 may be null when the response omits the key.
 */
public class Verification {

    /**
     * Reference 1 information for verification.
     */
    private Ref1 ref1;

    /**
     * Gets the Reference 1 information for verification.
     *
     * @return the Reference 1 information
     */
    @JsonProperty("ref1")
    public Ref1 getRef1() {
        return ref1;
    }

    /**
     * Sets the Reference 1 information for verification.
     *
     * @param ref1 the Reference 1 information to set
     */
    @JsonProperty("ref1")
    public void setRef1(Ref1 ref1) {
        this.ref1 = ref1;
    }

}
