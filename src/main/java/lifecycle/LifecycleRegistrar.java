package lifecycle;

import android.app.Application;

import com.clevertap.android.sdk.ActivityLifecycleCallback;

/**
 * Lets CleverTap follow the app's activities; must run before the Application's super.onCreate.
 */
public final class LifecycleRegistrar {
    private LifecycleRegistrar() {
    }

    public static void register(Application application) {
        ActivityLifecycleCallback.register(application);
    }
}
