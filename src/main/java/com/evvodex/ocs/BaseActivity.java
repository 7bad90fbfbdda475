package com.evvodex.ocs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cheese.geeksone.core.Geeksone;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.MSISDNEntity;
import com.evvodex.ocs.entity.account.AccountBalanceV2Entity;
import com.evvodex.ocs.listener.AsyncTaskCompleteListener;
import com.evvodex.ocs.utilities.Utils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of the app's screens: sets getLayoutResource() as the content, installs the layout's
 * ui_toolbar as the action bar, watches the network, and keeps the numbers the screens share.
 */
public abstract class BaseActivity extends AppCompatActivity implements AsyncTaskCompleteListener<Boolean> {

    /**
     * Connectivity probe: fetches a fixed URL and reports true only when the final response is
     * 200 (as fragment/BaseFragment does).
     */
    private class URLExistAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... url) {
            HttpRequest request = null;
            try {
                request = HttpRequest.get(new URL(url[0]));
                request.followRedirects(true);
                request.connectTimeout(5000);
                if (request.code() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    String location = request.header("Location");
                    request.disconnect();
                    request = HttpRequest.get(location);
                }
                return request.code() == HttpURLConnection.HTTP_OK;
            } catch (Exception e) {
                return false;
            } finally {
                if (request != null) {
                    request.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isCancelled()) onTaskComplete(result);
        }
    }

    /** The numbers the screens act on: the user's own (fromNumber) and a recipient (toNumber). */
    public static String fromNumber, toNumber, toTariffPlan;
    public static MSISDNEntity msisdnEntity;
    public static AccountBalanceV2Entity mAccountBalanceEntity;
    /** The registration's identity document is an armed forces id (MyTentera). */
    protected static boolean containsMyTentera;

    /** Shows a wait dialog while the network is down; a screen that watches it itself turns it off before onCreate. */
    protected boolean needRegisterBoardcast = true;
    /** The toolbar's home button finishes the screen instead of going back. */
    protected boolean isfinish;
    /** A touch outside the focused text field hides the keyboard. */
    protected boolean isActivateTouchDisable = true;
    protected String servicetype;
    public SharedPreferences mSharedPreferences;
    protected InputMethodManager inputMethodManager;
    protected Geeksone mGeeksone;
    protected Toolbar toolbar;

    private URLExistAsyncTask task = new URLExistAsyncTask();

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                Utils.RemoveNetworkProgressDialog();
            } else {
                Utils.CreateNetworkProgressDialog(BaseActivity.this);
            }
        }
    };

    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mGeeksone = new Geeksone();

        // A screen that builds its own content answers -1.
        if (getLayoutResource() > 0) {
            setContentView(getLayoutResource());
            Toolbar layoutToolbar = findViewById(R.id.ui_toolbar);
            if (layoutToolbar != null) setToolbar(layoutToolbar);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRegisterBoardcast) {
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (needRegisterBoardcast) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CancelConnection();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (isfinish) finish();
            else onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View focus = getCurrentFocus();
        if (isActivateTouchDisable && ev.getAction() == MotionEvent.ACTION_DOWN && focus instanceof EditText) {
            Rect rect = new Rect();
            focus.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /* TOOLBAR */

    private void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void SetTitle(String title) {
        setTitle(title);
    }

    public void SetTitle(int title) {
        setTitle(title);
    }

    public void SetToolBarTitle(String title, boolean showHomeButton) {
        setTitle(title);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(showHomeButton);
    }

    /** A toolbar without a title. */
    public void SetEmptyToolbar() {
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /** The title of the layout's collapsing toolbar (or of the screen when it has none). */
    public void SetCollapseToolbarTitle(String title) {
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.CollapsingToolbarLayout);
        if (collapsingToolbar != null) collapsingToolbar.setTitle(title);
        else setTitle(title);
    }

    /** Makes the given toolbar (of a content view set by the screen) the action bar, with the title. */
    public void SetCollapseToolbarTitle(Toolbar toolbar, String title) {
        setToolbar(toolbar);
        SetCollapseToolbarTitle(title);
    }

    public void SetCollapseToolbarTitle(Toolbar toolbar, String title, int backgroundColorRes) {
        SetCollapseToolbarTitle(toolbar, title);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, backgroundColorRes));
    }

    public void SetCollapseToolbarColor(int color) {
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.CollapsingToolbarLayout);
        collapsingToolbar.setBackgroundColor(color);
        collapsingToolbar.setContentScrimColor(color);
    }

    public void SetStatusBarColor(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    /* HELPERS */

    /** Shows (true) or hides (false) the soft keyboard. */
    public void _ForceToggleInputMethod(boolean show) {
        if (show) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public boolean isNullOrEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isContainsMyTentera() {
        return containsMyTentera;
    }

    public void setContainsMyTentera(boolean containsMyTentera) {
        BaseActivity.containsMyTentera = containsMyTentera;
    }

    /** Back to the home screen: the launch screen, which opens the main screen, starts afresh. */
    public void backToHomePage() {
        Utils.restartApp(this);
        finish();
    }

    /** A Facebook app event of this screen with one parameter, e.g. (mode, "PIN Top Up"). */
    public void sendFBEvent(FacebookAnalytic.TYPE_EVENT type, String value) {
        Bundle params = new Bundle();
        params.putString(type.name(), value);
        Utils.LOGGER.logEvent(getClass().getSimpleName(), params);
    }

    /* CONNECTION */

    /** Checks the internet connection; the answer comes to onTaskComplete. */
    protected void ValidateConnection(boolean isShowDialog) {
        if (isShowDialog) Utils.CreateProgressDialog(this);
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            task = new URLExistAsyncTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://www.google.com.my");
        }
    }

    protected void CancelConnection() {
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
    }

    @Override
    public void onTaskComplete(Boolean isNetworkAvailable) {
    }
}
