package com.talbefen.meglive.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Holds the best image as a String under the key image_best; null when the response omits it.
 */
public class Images {

    /**
     * Represents the best image.
     */
    private String imageBest;

    /**
     * Gets the best image.
     *
     * @return The best image.
     */
    @JsonProperty("image_best")
    public String getImageBest() {
        return imageBest;
    }

    /**
     * Sets the best image.
     *
     * @param imageBest The best image.
     */
    @JsonProperty("image_best")
    public void setImageBest(String imageBest) {
        this.imageBest = imageBest;
    }

}
