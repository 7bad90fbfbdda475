/*
 * Keeps all inboxes as one JSON string stored through Utils under "inbox": get parses it with
 * Gson, changes are made on the returned lists, and save writes the whole object back. Nothing is
 * stored until save is called.
 */
package com.evvodex.ocs.entity;

import android.content.Context;

import com.evvodex.ocs.utilities.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Inbox {
    List<InboxItem> inboxList = new ArrayList<>();

    public static Inbox get(Context context) {
        Inbox inbox = new Gson().fromJson(Utils.Get(context, "inbox"), Inbox.class);
        // A null parse result becomes an empty Inbox, so get never returns null.
        return inbox == null ? new Inbox() : inbox;
    }

    public static String getUniqueId(Context context) {
        String id = Utils.Get(context, "uniqueId", true);
        // An empty stored id counts the same as none.
        return id == null || id.isEmpty() ? null : id;
    }

    public InboxItem findInbox(Context context) {
        String id = getUniqueId(context);
        // With no id the lookup name is the literal "null"; otherwise it is "inbox-" plus the id.
        return findInbox(id == null ? "null" : "inbox-" + id);
    }

    public InboxItem findInbox(String inboxName) {
        for (InboxItem item : inboxList)
            if (inboxName.equals(item.inboxName)) return item;
        return null;
    }

    public List<InboxItem> getInboxList() {
        return inboxList;
    }

    public void save(Context context) {
        Utils.Insert(context, "inbox", new Gson().toJson(this));
    }

    public void save(Context context, InboxItem inboxItem) {
        // InboxItem does not override equals, so this checks for the same object; a new item with
        // an existing name is added again.
        if (!inboxList.contains(inboxItem)) inboxList.add(inboxItem);
        save(context);
    }
}
