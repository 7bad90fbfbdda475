/*
 * Shows the fortune wheel game in a WebView with JavaScript on and caching off. The title comes
 * from the "Title" extra when it is present, and from the wheel_of_fortune string otherwise. The
 * page address is built from the stored session, fromNumber and a language code. When the page
 * navigates to the close scheme, the activity returns to MainActivity and asks AccountManager to
 * refresh.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Utils;

import java.util.Locale;

public class FortuneWheelWebActivity extends BaseActivity {


    private WebView mWebView;

    /**
     * Compared against whole navigation URLs, ignoring case, so only a link to exactly this scheme
     * string closes the game.
     */
    private final String CLOSE_URL = "ttwheelclose:";


    @Override
    protected int getLayoutResource () {
        return R.layout.activity_fortune_wheel_web;
    }


    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getString(R.string.wheel_of_fortune);
        String passedTitle = getIntent().getStringExtra("Title");
        if(passedTitle != null){
            title = passedTitle;
        }
        SetToolBarTitle(title,false);
        mWebView = (WebView) findViewById(R.id.wv_fortune_wheel);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Hardware layers are used from KitKat on, and software layers on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged (WebView view, int newProgress) {
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading (WebView view, String url) {

                // Returning true stops the WebView from loading the close link itself. It then
                // opens MainActivity on index 1, reusing the existing instance through CLEAR_TOP
                // and SINGLE_TOP, logs the play-game button, and flags the account for refresh.
                if (url.equalsIgnoreCase(CLOSE_URL)) {
                    mWebView.stopLoading();
                    Intent intent = new Intent(FortuneWheelWebActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    AnalyticHelper.logEventButton(FortuneWheelWebActivity.this,AnalyticHelper.btn_play_game);
                    AccountManager.getInstance().setShouldRefresh(true);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });


        // When no language is saved under setting/language, the device locale's language is used,
        // for example "en".
        String language = Utils.Get(getApplicationContext(), "setting", "language");
        if(language.isEmpty()){
            language = Locale.getDefault().getLanguage();
        }
        String url = Utils.getFortuneWheelWebViewUrl(getApplicationContext(), Utils.Get(getApplicationContext(), "session"),fromNumber,language);

        Log.e("Debug", url);
        mWebView.loadUrl(url);

    }

    /**
     * Back presses are ignored here, so in this class the close link is the way out of the game.
     */
    @Override
    public void onBackPressed () {
    }
}
