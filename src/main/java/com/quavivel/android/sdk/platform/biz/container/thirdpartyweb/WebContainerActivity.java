/*
 * start passes the URL in the intent's "url" extra. onCreate builds a container from QuavivelSdk
 * whose depend callback closes this activity and reports menu bar style 2, then loads that URL.
 * Back presses go to the container first and fall through to the default only when the container
 * does not handle them. onDestroy destroys the container.
 */
package com.quavivel.android.sdk.platform.biz.container.thirdpartyweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivel.android.sdk.platform.api.IJoliWebContainerDepend;
import com.quavivel.android.sdk.platform.api.JoliWebContainer;

import app.sdk.QuavivelSdk;

/**
 * Shows a web page (outside the mini-game hosts) in a web container with a full toolbar.
 */
public class WebContainerActivity extends Activity {
    public JoliWebContainer container;

    public static void start(Context context, String url) {
        Intent i = new Intent(context, WebContainerActivity.class);
        i.putExtra("url", url);
        // Without a calling activity there is no task to join, so the activity needs a new one.
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = QuavivelSdk.createContainer(this, new IJoliWebContainerDepend() {
            @Override
            public void closePage() {
                finish();
            }

            @Override
            public int menuBarStyle() {
                return 2;
            }
        });
        setContentView(container);
        container.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (!container.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        container.destroy();
        super.onDestroy();
    }
}
