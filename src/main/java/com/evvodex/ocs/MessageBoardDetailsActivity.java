/*
 * Shows one announcement passed in the intent under "ANNOUNCEMENT_ITEM". Its title goes into the
 * collapsing toolbar and its image and body into the page. An Explore button, shown only when the
 * item's link is valid, opens that link in WebviewActivity under the same title.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.account.BalanceAnnouncementEntity;
import com.evvodex.ocs.utilities.PicassoUtils;
import com.evvodex.ocs.utilities.Utils;

public class MessageBoardDetailsActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_message_board_details;
    }

    ImageView ivMessage;
    TextView tvDescription;
    Button btnExplore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply a BalanceAnnouncementEntity under this key; it is used without a
        // null check.
        BalanceAnnouncementEntity item = (BalanceAnnouncementEntity) getIntent().getSerializableExtra("ANNOUNCEMENT_ITEM");
        SetCollapseToolbarTitle(item.getTitle());
        ivMessage = findViewById(R.id.ivMessage);
        tvDescription = findViewById(R.id.tvDescription);
        btnExplore = findViewById(R.id.btnExplore);
        PicassoUtils.loadImageWithResize(getApplicationContext(),ivMessage,item.getImageUrl());
        tvDescription.setText(item.getBody());
        // The button appears only when Utils.isValidString accepts the link. The click lambda
        // captures item, so it opens the same title and link.
        if(Utils.isValidString(item.getLink())){
            btnExplore.setVisibility(View.VISIBLE);
            btnExplore.setOnClickListener(v -> {
                Intent redIt = new Intent(getApplicationContext(), WebviewActivity.class);
                redIt.putExtra("title", item.getTitle());
                redIt.putExtra("url", item.getLink());
                startActivity(redIt);
            });
        }else
            btnExplore.setVisibility(View.GONE);
    }
}
