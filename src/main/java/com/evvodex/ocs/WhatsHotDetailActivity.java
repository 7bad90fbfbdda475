/*
 * Shows a promotion detail screen with a fading action bar. The header image URL comes from the
 * intent's "url" extra with its query string dropped, and Picasso loads it. The title comes from
 * the "title" extra. The "see more" button opens the "link" extra in an external viewer, after a
 * relative link is prefixed with a fixed site base. Setup builds the header and content views and
 * sets them as the activity's content.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.manuelpeinado.fadingactionbar.FadingActionBarHelper;
import com.squareup.picasso.Picasso;
import com.evvodex.jmango.tunetalkimsi.R;

import java.util.regex.Pattern;

public class WhatsHotDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageView contentImageView;
    private TextView titleTextView;
    private Button seeMoreButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isfinish = true;
		// The fading action bar shows no title text; the title appears in the content view
		// instead.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		Setup();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_whats_hot_detail;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// finishAfterTransition lets any shared-element return transition play before the
			// activity closes.
			ActivityCompat.finishAfterTransition(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onClick(View v) {
        String link = getIntent().getStringExtra("link");
        // relative links are resolved against the operator's web site
        if(!link.startsWith("http")){
            link="http://www.example-operator.example"+link;
        }
        // ACTION_VIEW hands the URI to whichever installed app handles it.
        Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(link));
        startActivity( browse );
    }

    private void Setup() {
		FadingActionBarHelper helper = new FadingActionBarHelper();
        helper.actionBarBackground(R.drawable.ab_background).headerView(Header()).contentView(Container());
        // This replaces the content view set from getLayoutResource; initActionBar must follow it
        // so the helper can attach to this activity's action bar.
        setContentView(helper.createView(getApplicationContext()));
        helper.initActionBar(this);
	}

	private View Header() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.layout_header_whats_hot_promotion, null);
        contentImageView= (ImageView) view.findViewById(R.id.layout_header_whats_hot_promotion_iv_content);
        String imageUrl= getIntent().getStringExtra("url");
        // drop the query string from the image url
        String[] imageLink = imageUrl.split(Pattern.quote("?"));
        Picasso.with(getApplicationContext()).load(imageLink[0]).placeholder(R.drawable.bg_default).into(contentImageView);
        return view;
	}

	private View Container() {
		LayoutInflater inflater = getLayoutInflater();
		// Inflates its own copy of the layout, so the title and button fields point into the view
		// handed to the helper.
		View view = inflater.inflate(R.layout.activity_whats_hot_detail, null);
        titleTextView = (TextView) view.findViewById(R.id.whats_hot_detail_tv_title);
        seeMoreButton = (Button) view.findViewById(R.id.whats_hot_detail_btn_see_more);
        titleTextView.setText(getIntent().getStringExtra("title"));
        seeMoreButton.setOnClickListener(this);
        return view;
	}
}
