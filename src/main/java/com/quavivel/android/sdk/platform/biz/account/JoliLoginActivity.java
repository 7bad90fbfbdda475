/*
 * Shows the first login screen, where the user picks email or phone login and is handed off to
 * that screen. launch stores the config and result listener in static fields and starts the
 * activity in a new task; onCreate copies them into instance fields and finishes at once if either
 * is missing. The chosen screen gets the same config and listener through its own launch, and this
 * screen finishes so it does not stay behind. A back press reports a cancel failure to the
 * listener, while the close button finishes without reporting.
 */
package com.quavivel.android.sdk.platform.biz.account;

import com.evvodex.jmango.tunetalkimsi.R;

import app.result.Response;

import login.LoginApi;

import app.locale.LanguageProvider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import util.ThemeUtil;

import app.auth.LoginConfig;

import logging.JoliLogger;

public class JoliLoginActivity extends Activity {
    /**
     * Time of the last launch call in epoch milliseconds, shared by all instances through the
     * static field.
     */
    public static long lastLaunchTime = 0;
    /**
     * Hand-off slots read by the next onCreate; they are not cleared after reading, so a later
     * onCreate sees the last values passed to launch.
     */
    public static LoginConfig pendingConfig = null;
    public static LoginApi.LoadCallback pendingListener = null;

    public LoginConfig config;
    public LoginApi.LoadCallback callback = null;
    public TextView emailButton;
    public TextView phoneButton;

    public static void launch(Context context, LoginConfig config, LoginApi.LoadCallback listener) {
        long now = System.currentTimeMillis();
        // A launch within 1000 ms of the previous one is logged with a stack trace that shows the
        // caller, and the launch still goes ahead.
        if (now - lastLaunchTime < 1000) {
            JoliLogger.warn("JoliLoginActivity", "open JoliLoginActivity too fast, ignore.. " + Log.getStackTraceString(new Error("ignore")));
        }
        lastLaunchTime = System.currentTimeMillis();

        pendingConfig = config;
        pendingListener = listener;
        final Intent i = new Intent(context, JoliLoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Bundle options = new Bundle();
        context.startActivity(i, options);
    }

    public final void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onBackPressed() {
        if (callback != null) {
            callback.onResult(Response.fail("-1", "login cancel", null));
        }
        super.onBackPressed();
    }

    @Override
    public void onContentChanged() {
        JoliLogger.info("JoliLoginActivity", "onContentChanged " + getRequestedOrientation());
        super.onContentChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JoliLogger.debug("JoliLoginActivity", "onCreate");
        hideSystemUi();

        config = pendingConfig;
        LoginApi.LoadCallback l = pendingListener;

        // Both values are needed because the buttons pass config and callback on, so without them
        // the screen ends before any layout is inflated.
        if (config == null || l == null) {
            JoliLogger.warn("JoliLoginActivity", "config or listener or call is null, finish");
            super.finish();
            return;
        }
        callback = l;

        JoliLogger.debug("JoliLoginActivity", "onCreate, config: " + config);

        setContentView(R.layout.joli_activity_login);
        ThemeUtil.updateSafeAreaInsets(this);

        bindButtons();

        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void bindButtons() {
        emailButton = findViewById(R.id.emailLoginButton);
        emailButton.setText(LanguageProvider.getString(R.string.emailLogin));
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child gets this screen's config and callback, and this screen finishes right
                // after. If the child's own 500 ms guard drops the launch, this screen still
                // finishes.
                JoliEmailLoginActivity.launch(JoliLoginActivity.this, getConfig(), getCallback());
                JoliLoginActivity.this.finish();
            }
        });

        phoneButton = findViewById(R.id.phoneLoginButton);
        phoneButton.setText(LanguageProvider.getString(R.string.phoneLogin));
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoliPhoneLoginActivity.launch(JoliLoginActivity.this, getConfig(), getCallback());
                JoliLoginActivity.this.finish();
            }
        });
    }

    private LoginApi.LoadCallback getCallback() {
        return callback;
    }

    private LoginConfig getConfig() {
        return config;
    }
}
