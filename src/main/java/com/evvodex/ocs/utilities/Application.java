package com.evvodex.ocs.utilities;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;

/**
 * The app's Application (BaseApplication extends it): gives code without a context the app's
 * context, and sets up Firebase, the Facebook SDK and Utils.LOGGER.
 */
public class Application extends android.app.Application {

    /** The app brands built from this code; CURRENT_APP_ID is this one. */
    public enum APP_ID {
        Evvodex, Unicomm
    }

    public static APP_ID CURRENT_APP_ID = APP_ID.Evvodex;

    private static Application mInstance;

    public static Application getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
        Utils.LOGGER = AppEventsLogger.newLogger(this);
    }
}
