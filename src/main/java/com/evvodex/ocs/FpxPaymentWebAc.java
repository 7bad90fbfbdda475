/*
 * Runs a payment page in a WebView and returns its outcome to the caller as an activity result.
 * The page address comes from the "url" extra. Each finished page is checked for transId and
 * debitAuthCode values, which are copied onto the launching intent. A page address containing the
 * success path finishes with RESULT_OK, and one containing the failure path finishes with
 * RESULT_FAIL; both return that intent to the caller.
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

import com.androids.ipay.R;
import com.evvodex.ocs.utilities.Utils;

public class FpxPaymentWebAc extends BaseActivity
{

    private WebView mWebView;

    private final String CLOSE_URL = "resultApp/success";
    private final String FAIL_URL = "resultApp/failed";

    /**
     * Custom result codes, separate from Activity's RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_FAIL = -100;
    public static final int RESULT_NO_INSTALLED = -300;

    String transId, debitAuthCode;


    @Override
    protected int getLayoutResource ()
    {
        return com.evvodex.jmango.tunetalkimsi.R.layout.activity_fpx_payment_web;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.app_name));

        mWebView = (WebView) findViewById(com.evvodex.jmango.tunetalkimsi.R.id.wv_payment);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            mWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else
        {
            mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }

        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished (WebView view, String url)
            {
                Log.d("TAG", "onPageFinished: ");

                // The intent that started this activity is reused as the result intent, so its
                // original extras go back together with the parsed values.
                Intent returnIntent = getIntent();
                if (url.contains("transId"))
                {
                    transId= url;
                    // Keeps the text after "transId=", which is 8 characters, then drops anything
                    // from "&debitAuthCode=" on. For "...?transId=T1&debitAuthCode=D9", this gives
                    // "T1".
                    transId = transId.substring(transId.indexOf("transId=")+8);
                    if (transId.contains("&debitAuthCode="))
                        transId = transId.substring(0,transId.indexOf("&debitAuthCode="));

                    returnIntent.putExtra("transId", transId);
                }

                if (url.contains("debitAuthCode"))
                {
                    debitAuthCode= url;
                    // Skips the 14 characters of "debitAuthCode=" and keeps the rest of the
                    // address, so the example above gives "D9".
                    debitAuthCode = debitAuthCode.substring(debitAuthCode.indexOf("debitAuthCode=")+14);
                    returnIntent.putExtra("debitAuthCode", debitAuthCode);
                }

                // Both outcome checks run only after the ids are parsed, so the returned intent
                // already carries them when finish is called.
                if (url.contains(CLOSE_URL))
                {
                    mWebView.stopLoading();
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else if (url.contains(FAIL_URL))
                {
                    mWebView.stopLoading();
                    setResult(RESULT_FAIL, returnIntent);
                    finish();
                }

                super.onPageFinished(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged (WebView view, int newProgress)
            {
                // The progress dialog is dismissed only once a page reports 100 percent loaded.
                if (newProgress == 100)
                {
                    Utils.RemoveProgressDialog();
                }
            }
        });

        // Without a "url" extra, an empty string is loaded.
        String url = "";
        if (getIntent().getStringExtra("url") != null)
        {
            url = getIntent().getStringExtra("url");
        }


        mWebView.loadUrl(url);
    }
}
