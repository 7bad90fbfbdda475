/*
 * Fills the title, the local date and time, and the text from the message in the intent. The
 * picture is loaded with Picasso only when its URI passes Utils.isValidString.
 */
package com.evvodex.ocs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.InboxMessageItem;
import com.evvodex.ocs.utilities.Utils;

import java.util.Date;

/**
 * One push message (extra "Object", an InboxMessageItem): its picture, title, time and text.
 */
public class InboxDetailsActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_inbox_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isfinish = true;
        SetTitle(R.string.title_inbox);

        // The extra must be present, otherwise item is null and the lines after this throw;
        // getDate is read as epoch milliseconds for both the device's date format and its time
        // format.
        InboxMessageItem item = (InboxMessageItem) getIntent().getSerializableExtra("Object");
        ((TextView) findViewById(R.id.tvTitle)).setText(item.getTitle());
        ((TextView) findViewById(R.id.tvDate)).setText(android.text.format.DateFormat.getDateFormat(this).format(new Date(item.getDate()))
                + " " + android.text.format.DateFormat.getTimeFormat(this).format(new Date(item.getDate())));
        ((TextView) findViewById(R.id.tvMessage)).setText(item.getMessage());

        ImageView ivImage = findViewById(R.id.ivImage);
        if (Utils.isValidString(item.getImageUri())) {
            Picasso.with(this).load(item.getImageUri()).into(ivImage);
        } else {
            // GONE rather than INVISIBLE, so the missing image takes no space in the layout.
            ivImage.setVisibility(View.GONE);
        }
    }
}
