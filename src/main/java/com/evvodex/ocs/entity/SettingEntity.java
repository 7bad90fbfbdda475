/*
 * Extends BaseEntity with a language and a push setting, both kept as strings.
 */
package com.evvodex.ocs.entity;

import com.google.gson.annotations.SerializedName;

public class SettingEntity extends BaseEntity {

    /**
     * Gson reads and writes this field under the JSON key "lang" instead of "language".
     */
    @SerializedName("lang")
    private String language;
    private String push;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }
}
