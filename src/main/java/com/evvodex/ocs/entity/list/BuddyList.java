/*
 * One buddy entry: an id, a name and an msisdn, all strings.
 */
package com.evvodex.ocs.entity.list;

public class BuddyList {
    String id;
    String name;
    String msisdn;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMsisdn() {
        return msisdn;
    }
}
