/*
 * Extends BaseEntity with a list of SessionList items.
 */
package com.evvodex.ocs.entity;

import com.evvodex.ocs.entity.request.SessionList;

import java.util.ArrayList;

public class SessionListEntity extends BaseEntity {

    /**
     * Package-private and null until set; setSessionList stores the given list itself, not a copy.
     */
    ArrayList<SessionList> sessionList;

    public ArrayList<SessionList> getSessionList() {
        return sessionList;
    }

    public void setSessionList(ArrayList<SessionList> sessionList) {
        this.sessionList = sessionList;
    }

}
