/*
 * Builds Flutter platform views that host the platform SDK's game web container. statusBarPadding
 * stays 0 until configure sets it, and each container reads the shared value when it asks for it.
 * create checks that the SDK is initialized; if it is not, create returns an empty FrameLayout.
 * Otherwise it returns a new container whose close request triggers back navigation on the stored
 * activity. The view helper wraps either one in a PlatformView whose dispose destroys the
 * container when there is one.
 */
package quavivel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.quavivel.android.sdk.platform.api.IJoliWebContainerDepend;
import com.quavivel.android.sdk.platform.api.JoliWebContainer;

import app.sdk.JoliIniter;
import app.sdk.QuavivelSdk;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * The "QuavivelSDKView" platform view: the game centre in a web container inside the Flutter screen,
 * once showGame has started the SDK. Closing the page goes back in the host.
 */
public class QuavivelViewFactory extends PlatformViewFactory {
    /**
     * Shared by all containers: 0 when padding is off or the dimen is missing.
     */
    public static int statusBarPadding;
    public final Activity activity;

    /** padStatusBar: whether the page keeps clear of the status bar (Flutter screens usually do it). */
    public static void configure(Activity activity, Boolean padStatusBar) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A non-zero padding needs both padStatusBar being TRUE and the id lookup succeeding (id >
        // 0); null, false or a missing dimen give 0.
        statusBarPadding = Boolean.TRUE.equals(padStatusBar) && id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public QuavivelViewFactory(Activity activity) {
        super(StandardMessageCodec.INSTANCE);
        this.activity = activity;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        if (!JoliIniter.isInitialized()) {
            Log.w("QuavivelViewFactory", "SDK not started, empty view " + viewId);
            return view(new FrameLayout(context), null);
        }
        JoliWebContainer container = QuavivelSdk.createGameContainer(new IJoliWebContainerDepend() {
            @Override
            public void closePage() {
                activity.onBackPressed();
            }

            @Override
            public int statusBarPadding() {
                return statusBarPadding;
            }
        });
        return view(container, container);
    }

    private static PlatformView view(final View view, final JoliWebContainer container) {
        return new PlatformView() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public void dispose() {
                // The empty fallback view has no container, so there is nothing to destroy.
                if (container != null) {
                    container.destroy();
                }
            }
        };
    }
}
