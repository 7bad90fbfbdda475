/*
 * Shows a web page in a WebView once a circular reveal animation on the layout finishes. The
 * address comes from the intent's "link" extra (relative paths are prefixed with a fixed site
 * base) or from its "url" extra, and "url" wins when both are present. Every navigation goes
 * through a WebViewClient that intercepts URLs containing either deep-link marker. For those,
 * logged-in users are sent to SubscriptionOptionsActivity, other users have the URI handed to
 * DeepLinkingManager, and this activity then finishes. A progress dialog shown after loading
 * starts is removed when any page finishes.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nineoldandroids.animation.Animator;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.singleton.DeepLinkingManager;
import com.evvodex.ocs.utilities.Utils;

public class WebviewActivity extends BaseActivity {

	private WebView contentWebView;
	private final String DEEP_LINKING_URL_V1 = "/my/a/subscription";
	private final String DEEP_LINKING_URL_V2 = "evvodex://";

	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isfinish = true;

        // A missing title extra becomes an empty title, so SetTitle never receives null.
        if (getIntent().getStringExtra("title") == null)
			SetTitle("");
		else
            SetTitle(getIntent().getStringExtra("title"));

		FindViewById();

		// Setup runs only when the reveal animation ends, so the page is configured and loaded
		// after the animation; contentWebView must already be bound by FindViewById above.
		Utils.CircularReveal((RevealLayout) findViewById(R.id.reveal_layout), new AnimatorListener(){

			@Override
			public void onAnimationEnd(Animator arg0) {
				Setup();
			}
			
		});
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_webview;
	}
	
	private void FindViewById(){
		contentWebView = (WebView) findViewById(R.id.webview_wv_content);
	}

	private void Setup() {
		WebSettings ws = contentWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
		contentWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// Resolution example: link "/promo" with no url gives the site base followed by "/promo";
		// a link starting with "http" or "https" is kept; a non-null url replaces link entirely.
		String link = getIntent().getStringExtra("link");
		String url= getIntent().getStringExtra("url");

		// relative links are resolved against the operator's web site
		if(link!=null && !link.startsWith("http")){
			link= "http://www.example-operator.example" + link;
		}

		if(url!=null){
			link=url;
		}

		contentWebView.loadUrl(link);

		Log.e("Debug","Load Link: " + link);

		// A failure to create the progress dialog is ignored so page loading continues.
		try {
			Utils.CreateProgressDialog(WebviewActivity.this);
		} catch (Exception e) {}
		
		contentWebView.setWebViewClient(new WebViewClient() {			
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				// A substring match, so the marker matches anywhere in the URL, not only in the
				// path of one host.
				if (url.contains(DEEP_LINKING_URL_V1)){
					contentWebView.stopLoading();

					if (MainActivity.isLogin) {
						Intent intent = new Intent(WebviewActivity.this, SubscriptionOptionsActivity.class);
						startActivity(intent);
					}else {
						DeepLinkingManager.get().setmDeepLinkURI(url);
						DeepLinkingManager.get().deepLinking(DeepLinkingManager.get().host,null,false);
						DeepLinkingManager.get().setDeepLinkURI(url);
					}
					WebviewActivity.this.finish();
				}else if(url.contains(DEEP_LINKING_URL_V2)){
					// This branch waits 100 ms on a Handler before acting; the activity finishes
					// immediately below and the posted runnable still reads MainActivity.isLogin
					// when it fires.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							contentWebView.stopLoading();
							if (MainActivity.isLogin) {
								// isLoading makes sure only the first runnable that fires starts
								// SubscriptionOptionsActivity when several matching navigations
								// were posted.
								if (!isLoading) {
									Intent intent = new Intent(WebviewActivity.this, SubscriptionOptionsActivity.class);
									startActivity(intent);
									WebviewActivity.this.finish();
									isLoading = true;
								}

							}else{
								DeepLinkingManager.get().setmDeepLinkURI(url);
								DeepLinkingManager.get().deepLinking(DeepLinkingManager.get().host,null,false);
								DeepLinkingManager.get().setDeepLinkURI(url);
								MainActivity.getInstance().SelectFragment(1);

							}
						}
					},100);

					WebviewActivity.this.finish();
				}
				// Loading the URL into the same view and returning true keeps navigation inside
				// this WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Removing the dialog is attempted after every finished page, including redirects;
				// exceptions are ignored.
				try {
					Utils.RemoveProgressDialog();
				} catch (Exception e) {}
			}
		});
	}

}
