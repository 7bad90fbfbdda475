/*
 * Rebuilds the message list on every resume, so messages stored while another screen was open
 * appear when the user comes back. Each row shows the title over the message text. A tap passes
 * that message as the "Object" extra to InboxDetailsActivity, which reads it back with
 * getSerializableExtra.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.Inbox;
import com.evvodex.ocs.entity.InboxItem;
import com.evvodex.ocs.entity.InboxMessageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's push messages (as PushNotificationHelper stores them), newest first; a tap opens
 * the message.
 */
public class InboxActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_inbox;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetTitle(R.string.title_inbox);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<InboxMessageItem> messages = new ArrayList<>();
        // findInbox can return null; the list then stays empty and tvEmpty is shown.
        InboxItem inboxItem = Inbox.get(this).findInbox(this);
        if (inboxItem != null) {
            // The stored list yields plain Objects, so each one is cast to InboxMessageItem.
            for (Object message : inboxItem.getMessageList()) messages.add((InboxMessageItem) message);
        }
        // A stored order of [A, B, C] is shown as C, B, A.
        Collections.reverse(messages);

        findViewById(R.id.tvEmpty).setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        ListView lvInbox = findViewById(R.id.lvInbox);
        // text1 is passed as the field id, but getView then overwrites text1 with the title and
        // fills text2 with the message, so the item's toString never appears.
        lvInbox.setAdapter(new ArrayAdapter<InboxMessageItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getMessage());
                return view;
            }
        });
        // The lambda captures this resume's messages list, so position indexes the same reversed
        // order that the adapter shows.
        lvInbox.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, InboxDetailsActivity.class).putExtra("Object", messages.get(position))));
    }
}
