/*
 * One state entry: a display name and its code, both strings.
 */
package com.evvodex.ocs.entity.country;

public class NewStateList {
    String name;
    String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
