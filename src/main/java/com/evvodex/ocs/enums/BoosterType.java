/*
 * Gives each booster constant a display name that toString returns instead of the constant name.
 */
package com.evvodex.ocs.enums;

public enum BoosterType {
    CHAT("Chat"),
    SOCIAL("Social"),
    MUSIC_STREAMING("Music Streaming");

    String boosterName;
    BoosterType(String boosterName){
        this.boosterName=boosterName;
    }

    /**
     * Overloads rather than overrides equals, so it runs only for a String-typed argument and
     * matches the display name case-sensitively.
     */
    public boolean equals(String other) {
        return (this.boosterName.equals(other));
    }

    @Override
    public String toString() {
        return this.boosterName;
    }
}
