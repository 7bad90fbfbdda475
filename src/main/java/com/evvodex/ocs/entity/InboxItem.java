/*
 * One named inbox with its message list; setInboxName returns this for chaining, and a new item
 * starts with an empty list.
 */
package com.evvodex.ocs.entity;

import java.util.ArrayList;
import java.util.List;

public class InboxItem {
    String inboxName;
    List<InboxMessageItem> messageList = new ArrayList<>();

    public InboxItem setInboxName(String inboxName) {
        this.inboxName = inboxName;
        return this;
    }

    public List<InboxMessageItem> getMessageList() {
        return messageList;
    }
}
