/*
 * Base for the app's fragments: it turns on options-menu callbacks, loads the default shared
 * preferences in onCreate, labels analytics screens and checks connectivity in the background.
 * ValidateConnection starts a URLExistAsyncTask that requests a fixed URL and passes true or false
 * to onTaskComplete, which subclasses override to react. onDestroy cancels a running check so its
 * result is never delivered.
 */
package com.evvodex.ocs.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.evvodex.ocs.listener.AsyncTaskCompleteListener;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Utils;
import com.github.kevinsawicki.http.HttpRequest;

import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BaseFragment extends Fragment implements AsyncTaskCompleteListener<Boolean> {

    /**
     * Reports true only when the request ends in HTTP 200; any exception, timeout or other status
     * yields false.
     */
    private class URLExistAsyncTask extends AsyncTask<String, Void, Boolean> {

        AsyncTaskCompleteListener<Boolean> callback;

        public URLExistAsyncTask(AsyncTaskCompleteListener<Boolean> callback) {
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(String... url) {
            HttpRequest request = null;
            try {
                request= HttpRequest.get(new URL(url[0]));
                request.followRedirects(true);
                request.connectTimeout(5000);

                // If a 302 still comes back, its Location is requested once more after closing the
                // first connection; the finally block closes whichever request is current.
                if(request.code()== HttpURLConnection.HTTP_MOVED_TEMP){
                    String location = request.header("Location");
                    request.disconnect();
                    request=HttpRequest.get(location);
                }
                if (request.code() == HttpURLConnection.HTTP_OK) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            } finally {
                if (request != null) {
                    request.disconnect();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isCancelled()) {
                callback.onTaskComplete(result);
            }
        }
    }

    protected InputMethodManager inputMethodManager;
    /**
     * Null until onCreate runs, so subclasses can use it only from onCreate onward.
     */
    public SharedPreferences mSharedPreferences;

    protected View rootView;

    protected String servicetype;

    /**
     * Created up front so ValidateConnection and CancelConnection always find a task; an AsyncTask
     * runs only once, so each new check replaces this instance.
     */
    private URLExistAsyncTask task = new URLExistAsyncTask(this);

    public BaseFragment(){
        // Every subclass thus receives options-menu callbacks without opting in itself.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CancelConnection();
    }

    /**
     * The label is the activity's simple class name, a dash, then screenName, e.g. "MainActivity -
     * FindTuneFragment".
     */
    protected void SendScreenName(String screenName){
        // Send screen name to analytics
        AnalyticHelper.setCurrentScreen(getContext(), AnalyticHelper.TrackerName.GLOBAL_TRACKER, getActivity().getClass().getSimpleName() + " - " + screenName);
    }

    protected void ValidateConnection(Activity activity, boolean isShowDialog){
        if(isShowDialog) { Utils.CreateProgressDialog(activity); }
        // A call made while a check is running starts nothing new, though the dialog still opens;
        // the running check's single result answers both.
        if(task.getStatus() != AsyncTask.Status.RUNNING) {
            task = new URLExistAsyncTask(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://www.google.com.my");
        }
    }

    protected void CancelConnection(){
        // A cancelled AsyncTask skips onPostExecute, so onTaskComplete is not called for that
        // check.
        if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
    }

    /**
     * Needs the fragment attached, since it reads the metrics of the activity's default display.
     */
    public DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /* LISTENER */
    @Override
    public void onTaskComplete(Boolean isNetworkAvailable) {
        //Used for connection controller
    }
}
