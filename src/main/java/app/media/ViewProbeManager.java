/*
 * Finds app views for flow elements and captures screenshots through two swappable strategies held
 * by a singleton that is created on first use. The default probe fetches the flow JSON, checks
 * whether target views exist and are visible to the user, and reports their bounds. When a target
 * is missing it runs queued tasks keyed by (current screen, element id). The default capturer
 * copies window pixels into a bitmap, using the window of a visible native dialog fragment when
 * one is found. installProbe and installCapturer replace either strategy on the shared instance.
 */
package app.media;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;

import core.AppSdk;
import core.StatusMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.ElementBounds;
import model.ElementPosition;

import org.json.JSONArray;

import remote.FlowService;

import util.IntroDialogBinding;
import util.Logger;

public class ViewProbeManager {

    /**
     * Stays null until the first getInstance call creates it.
     */
    public static ViewProbeManager instance = null;

    public AdProvider probe = new AdProvider() {
        @Override
        public void loadJson(Activity activity, JsonArrayCallback callback) {
            // Every pending task runs before the callback. Exceptions there are logged, and the
            // callback still runs.
            FlowService.fetch(activity, (JSONArray jsonArray) -> {
                try {
                    // A task that throws ends the loop, so tasks after it in the map's iteration
                    // order are skipped for this fetch.
                    Map<Pair, Runnable> map = AppSdk.getInstance().getPendingTasks();
                    for (Pair key : map.keySet()) {
                        Runnable runnable = map.get(key);
                        runnable.run();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onJsonArray(jsonArray);
            });
        }
        @Override
        public void loadAds(Activity activity, List<FlowElement> elementList, ListCallback callback) {
            // Only elements whose views are found and visible are kept, in their input order.
            List<FlowElement> inAppElementList = new ArrayList<>();
            if (elementList.size() == 0) {
                callback.onList(inAppElementList);
                return;
            }

            for (FlowElement element : elementList) {
                boolean isVisible = isElementVisible(activity, element.clientFragmentId, element.clientElementId, element.marginFilter, element.position);
                if (isVisible) {
                    inAppElementList.add(element);
                }
            }
            if(IntroDialogBinding.isWebViewActive()) {
                Logger.log("Checking for elements in WebView");
                // The WebView search gets an empty callback, so its results never reach the list;
                // the same in-app list is returned on both branches.
                IntroDialogBinding.findElements(elementList, new IntroDialogBinding.WebViewCallback() {});
                callback.onList(inAppElementList);
            } else {
                callback.onList(inAppElementList);
            }
        }
        @Override
        public void loadAdView(Activity activity, String fragmentId, String elementId, ElementPosition filter, ResultCallback callback) {
            View mView = StatusMessage.findView(activity, fragmentId, elementId, filter);
            if (mView == null) {
                // A missing view runs the pending task registered for the current screen and this
                // element id, if there is one, but this call still returns null.
                Map<Pair, Runnable> map = AppSdk.getInstance().getPendingTasks();
                Pair pair = new Pair(AppSdk.getInstance().getCurrentScreen(), elementId);
                if (map.containsKey(pair)) {
                    Runnable runnable = map.get(pair);
                    runnable.run();
                }
                if(IntroDialogBinding.isWebViewActive()) {
                    Logger.log("Search all elements in WebView");
                    IntroDialogBinding.findElement(fragmentId, elementId, new IntroDialogBinding.WebViewCallback() {});
                }
                callback.onResult(null);
            } else {
                // Posting to the view runs the visibility check on its UI thread, so the callback
                // fires from there and not from inside this call.
                mView.post(() -> {
                    boolean isVisible = false;
                    try {
                        AccessibilityNodeInfo a11y_node_info = AccessibilityNodeInfo.obtain();
                        mView.onInitializeAccessibilityNodeInfo(a11y_node_info);
                        // An exception while reading the accessibility info leaves isVisible
                        // false, which gives a null result.
                        isVisible = a11y_node_info.isVisibleToUser();
                        a11y_node_info.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isVisible) {
                        int[] loc = ViewUtils.getLocation(mView);
                        int[] size = ViewUtils.getSize(mView);
                        ElementBounds layout = new ElementBounds(loc, size);
                        callback.onResult(layout);
                    } else {
                        callback.onResult(null);
                    }
                });
            }
        }

        // Returns false for a missing view, a view the accessibility info marks as not visible,
        // zero width or height, bounds outside marginFilter, or any exception. A null marginFilter
        // skips the margin test.
        boolean isElementVisible(Activity activity, String fragmentId, String elementId, JSONArray marginFilter, ElementPosition indexFilter) {
            View mView = StatusMessage.findView(activity, fragmentId, elementId, indexFilter);
            if (mView == null) {
                Map<Pair, Runnable> map = AppSdk.getInstance().getPendingTasks();
                Pair pair = new Pair(AppSdk.getInstance().getCurrentScreen(), elementId);
                if (map.containsKey(pair)) {
                    Runnable runnable = map.get(pair);
                    runnable.run();
                    // The pending task runs so the view may exist on a later check, but this check
                    // still reports not visible.
                    return false;
                }
                return false;
            } else {
                try {
                    AccessibilityNodeInfo a11y_node_info = AccessibilityNodeInfo.obtain();
                    mView.onInitializeAccessibilityNodeInfo(a11y_node_info);
                    boolean isVisibleUser = a11y_node_info.isVisibleToUser();
                    a11y_node_info.recycle();
                    Logger.log("Element Visibility for elementID "+elementId+ " is "+ isVisibleUser);
                    if(isVisibleUser && marginFilter != null) {
                        int[] loc = ViewUtils.getLocation(mView);
                        int[] size = ViewUtils.getSize(mView);
                        ElementBounds layout = new ElementBounds(loc, size);
                        int[] ofSet = layout.offsetBy(0, 0);
                        if(!ViewUtils.isInsideMargins(activity, ofSet, marginFilter)) {
                            Logger.log("Element going out of screen with elementID "+elementId);
                            return false;
                        }
                    }
                    return mView.getWidth() != 0 && mView.getHeight() != 0 && isVisibleUser;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        @Override
        public View createView(Activity activity, String fragmentId, String elementId, ElementPosition filter) {
            // Creates nothing: it returns whatever StatusMessage.findView finds for these ids.
            return StatusMessage.findView(activity, fragmentId, elementId, filter);
        }
    };

    public BitmapRequester capturer = new BitmapRequester() {
        @Override
        public void request(Activity activity, BitmapCallback callback) {

            // When a visible native dialog fragment is found, its dialog window is copied instead
            // of the activity window, and the rectangle still uses the activity root view's size
            // and location.
            DialogFragment nativeFragment = findActiveNativeFragment();

            final View view = activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
            // Create a bitmap of the screenshot area
            final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

            // Get the location of the view in the window
            final int[] locationOfViewInWindow = new int[2];
            view.getLocationInWindow(locationOfViewInWindow);
            final Window window = activity.getWindow();

            Window selectedWindow = window;
            int[] location = locationOfViewInWindow;
            if (nativeFragment != null && nativeFragment.getDialog() != null && nativeFragment.getDialog().getWindow() != null) {
                selectedWindow = nativeFragment.getDialog().getWindow();
            }

            // Use PixelCopy to capture the area
            PixelCopy.request(
                    selectedWindow,
                    new Rect(
                            location[0],
                            location[1],
                            location[0] + view.getWidth(),
                            location[1] + view.getHeight()
                    ),
                    bitmap,
                    new PixelCopy.OnPixelCopyFinishedListener() {
                        @Override
                        public void onPixelCopyFinished(int i) {
                            // Runs on the main looper and passes the filled bitmap on success, or
                            // null for any other PixelCopy result.
                            if(i  == PixelCopy.SUCCESS) {
                                callback.onBitmap(bitmap);
                            } else {
                                callback.onBitmap(null);
                            }
                        }
                    },
                    new Handler(Looper.getMainLooper())
            );
        }
    };

    public void setCapturer(BitmapRequester capturer) {
        this.capturer = capturer;
    }

    public void setProbe(AdProvider probe) {
        this.probe = probe;
    }

    public BitmapRequester getCapturer() {
        return this.capturer;
    }

    /**
     * Returns the height in dp, not pixels: a 126 px dimension at density 3.0 gives 42. Returns 0
     * when the system dimension resource is absent.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return (int) (resources.getDimensionPixelSize(resourceId) / resources.getDisplayMetrics().density);
        }
        return 0;
    }

    /**
     * Searches only when the framework type is "NATIVE". It returns the first dialog fragment,
     * found depth-first across the registered fragments, whose root view is a ViewGroup; any
     * exception is logged and gives null.
     */
    public static DialogFragment findActiveNativeFragment() {
        try {
            if (AppSdk.getInstance().getFrameworkType() != null && AppSdk.getInstance().getFrameworkType().equals("NATIVE")) {
                List<Fragment> fragments = AppSdk.getInstance().getFragments();
                for (Fragment fragment : fragments) {
                    DialogFragment nativeFragment = findNativeFragmentIn(fragment);
                    if (nativeFragment != null) {
                        if (nativeFragment.getView() instanceof ViewGroup) {
                            return nativeFragment;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A fragment that is not visible or has no view ends its branch, so dialogs nested inside
     * hidden fragments are never returned. A dialog fragment is returned as soon as it is reached,
     * and its own children are not searched.
     */
    public static DialogFragment findNativeFragmentIn(Fragment fragment) {
        if (fragment == null || !fragment.isVisible() || fragment.getView() == null) {
            return null;
        }
        if (fragment instanceof DialogFragment) {
            return (DialogFragment) fragment;
        }

        if(fragment.getChildFragmentManager() == null) {
            return null;
        }

        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        for (Fragment childFragment : fragments) {
            DialogFragment nativeFragment = findNativeFragmentIn(childFragment);
            if (nativeFragment != null) {
                return nativeFragment;
            }
        }
        return null;
    }

    public static ViewProbeManager getInstance() {
        if (instance == null) {
            instance = new ViewProbeManager();
        }
        return instance;
    }

    /**
     * Later getProbe calls return the new probe, and the default implementation is no longer used.
     */
    public static void installProbe(AdProvider probe) {
        getInstance().setProbe(probe);
    }

    public static void installCapturer(BitmapRequester capturer) {
        getInstance().setCapturer(capturer);
    }

    public AdProvider getProbe() {
        return this.probe;
    }

}
