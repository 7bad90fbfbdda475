/*
 * Connects a Flutter app to the native EngagementSdk in both directions. Calls that arrive on a
 * method channel become SDK calls. When the SDK asks about on-screen elements, the request goes
 * back to Flutter as JSON. The init call installs a bitmap hook and a provider hook in
 * ViewProbeManager. The provider sends a getAllElements, areViewsPresent or getViewPosition
 * request tagged with a random listener id and parks its callback in one of three maps. Flutter
 * answers by calling the method channel with the same method name and id; onMethodCall then
 * converts the payload, runs the parked callback and drops the entry. onAttachedToEngine must run
 * first, since it creates both channels and stores the engine.
 */
package bridge;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import app.media.AdProvider;
import app.media.BitmapCallback;
import app.media.BitmapRequester;
import app.media.FlowElement;
import app.media.JsonArrayCallback;
import app.media.ListCallback;
import app.media.ResultCallback;
import app.media.ViewProbeManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.platform.PlatformViewRegistry;

import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import logging.Logger;

import sdk.EngagementSdk;

import model.ElementBounds;
import model.ElementPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Flutter plugin that forwards method-channel calls to the native SDK. */
public final class EngagementPlugin implements MethodCallHandler, FlutterPlugin, ActivityAware {

    /**
     * Receives every Flutter call; onDetachedFromEngine clears its handler so later calls no
     * longer reach onMethodCall.
     */
    private MethodChannel channel;
    /**
     * Null until an activity attaches and again after onDetachedFromActivity, so every use below
     * must tolerate null.
     */
    private Activity activity;

    // Pending callbacks, keyed by listener id until the Flutter side answers.
    private HashMap<String, JsonArrayCallback> allElementsListeners = new HashMap<>();
    /**
     * Holds the callbacks for areViewsPresent requests, filled by loadAds and emptied when the
     * matching reply arrives.
     */
    private HashMap<String, ListCallback> presentListeners = new HashMap<>();
    /**
     * Holds the callbacks for getViewPosition requests, filled by loadAdView and emptied when the
     * matching reply arrives.
     */
    private HashMap<String, ResultCallback> viewPositionListeners = new HashMap<>();

    /**
     * Carries the outgoing requests and event messages as JSON. It uses the same channel name as
     * the method channel but a separate codec and message type.
     */
    private BasicMessageChannel<Object> bridge;
    /**
     * Supplies the renderer for screen capture and the platform view registry used at attach time.
     */
    private FlutterEngine flutterEngine;

    /**
     * Picks an integer uniformly from 0 to 100000 inclusive and returns it as decimal text, for
     * example "4217". Ids are not checked against ids already waiting in the maps.
     */
    private String generateListenerId() {
        final int maxValue = 100000;

        return String.valueOf(RangesKt.random(new IntRange(0, maxValue), Random.Default));
    }

    /**
     * Prefers the measured height of the activity's root view. Any exception, including the
     * NullPointerException raised when no activity is attached, falls back to the whole display's
     * height.
     */
    private int getScreenHeightPixels() {
        try {
            final View view = this.activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
            return view.getHeight();
        } catch (Exception e) {
            // The fallback reads system-wide metrics, so it gives the full display size rather
            // than the app window.
            DisplayMetrics displayMetrics = Resources.getSystem()
                    .getDisplayMetrics();
            return displayMetrics.heightPixels;
        }
    }

    /**
     * Width counterpart of getScreenHeightPixels, with the same root-view-first order and the same
     * fallback to system display metrics.
     */
    private int getScreenWidthPixels() {
        try {
            final View view = this.activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
            return view.getWidth();
        } catch (Exception e) {
            DisplayMetrics displayMetrics = Resources.getSystem()
                    .getDisplayMetrics();
            return displayMetrics.widthPixels;
        }
    }

    /**
     * Registers EmbeddedWidgetFactory under a fixed view type string, so a Flutter platform view
     * that asks for that type is built by this factory with the given messenger.
     */
    private void registerViewFactory(PlatformViewRegistry registry, BinaryMessenger messenger) {
        registry.registerViewFactory("so.plotline.plotline/FlutterPlotlineWidget",
                new EmbeddedWidgetFactory(messenger));
    }

    /**
     * The density is the pixels-per-dp factor; at 2.0, one logical unit on the Flutter side spans
     * two physical pixels. It is sent with each request as pixelRatio.
     */
    private float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is inferred as an unchecked type at each call site, callers can write "throw
        // sneakyThrow(e)" inside methods that declare no checked exceptions.
        throw (T) thrown;
    }

    /**
     * Capture hook installed at init. It ignores its activity parameter and uses the plugin's own
     * activity and engine.
     */
    private BitmapRequester mockBitmapRequester = new BitmapRequester() {
        @Override
        public void request(Activity activity, final BitmapCallback bitmapCallback) {
            // Each step is null-guarded, so a missing activity or window only skips the
            // drawing-cache toggling; it does not stop the capture.
            final Window window = EngagementPlugin.this.activity != null ? EngagementPlugin.this.activity.getWindow() : null;
            final View decorView = window != null ? window.getDecorView() : null;
            final View view = decorView != null ? decorView.getRootView() : null;
            if (view != null) {
                // The drawing cache stays on only for the span of the renderer capture and is
                // switched off again right after.
                view.setDrawingCacheEnabled(true);
            }

            // The pixels come from the Flutter engine's renderer, not from the view. This needs
            // onAttachedToEngine to have set flutterEngine.
            Bitmap bitmap = EngagementPlugin.this.flutterEngine.getRenderer().getBitmap();

            if (view != null) {
                view.setDrawingCacheEnabled(false);
            }

            // With no callback the bitmap is still taken but then dropped.
            if (bitmapCallback != null) {
                bitmapCallback.onBitmap(bitmap);
            }
        }
    };

    /**
     * Element provider installed at init. Each of its three request methods sends a message to
     * Flutter and finishes later, in onMethodCall.
     */
    private AdProvider mockAdsProvider = new AdProvider() {

        @Override
        public void loadAdView(final Activity activity, final String adViewName, final String clientElementId, final ElementPosition viewRequest, final ResultCallback finishCallback) {
            try {
                // When ElementPosition.isValid accepts the request, the callback gets null at once
                // and nothing is sent to Flutter.
                if (ElementPosition.isValid(viewRequest)) {
                    if (finishCallback != null) {
                        finishCallback.onResult(null);
                    }
                    return;
                }

                // The request carries the density and the screen size in pixels. These let the
                // Flutter side state positions in the same pixel space.
                String listenerId = generateListenerId();
                JSONObject args = new JSONObject();
                args.put("method", "getViewPosition");
                args.put("listenerId", listenerId);
                args.put("clientElementId", clientElementId);
                args.put("pixelRatio", Float.valueOf(getDensity()));
                args.put("screenWidth", EngagementPlugin.this.getScreenWidthPixels());
                args.put("screenHeight", EngagementPlugin.this.getScreenHeightPixels());

                // The callback is keyed by the id before sending, so the reply branch for
                // getViewPosition can find it. With no bridge, nothing is sent and the entry
                // stays.
                viewPositionListeners.put(listenerId, finishCallback);

                if (bridge != null) {
                    bridge.send(args);
                }

                Logger.log("Flutter:getViewPosition " + clientElementId);
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        }

        @Override
        public void loadJson(final Activity activity, final JsonArrayCallback jsonArrayCallback) {
            try {
                // Same pattern as loadAdView, but without a target element: it asks Flutter for
                // every element it knows.
                final String listenerId = generateListenerId();

                JSONObject args = new JSONObject();
                args.put("method", "getAllElements");
                args.put("listenerId", listenerId);
                args.put("pixelRatio", Float.valueOf(getDensity()));
                args.put("screenWidth", EngagementPlugin.this.getScreenWidthPixels());
                args.put("screenHeight", EngagementPlugin.this.getScreenHeightPixels());

                // A null callback is stored as well; the reply branch still removes it but invokes
                // nothing.
                allElementsListeners.put(listenerId, jsonArrayCallback);

                if (bridge != null) {
                    bridge.send(args);
                }

                Logger.log("Flutter:getAllElements");
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        }

        @Override
        public View createView(final Activity activity, final String adName, final String viewName, final ElementPosition viewRequest) {
            // Returns no view for any request. This provider answers only through its
            // callback-based methods.
            return null;
        }

        @Override
        public void loadAds(final Activity activity, final List list, final ListCallback listCallback) {
            try {
                // An empty or null list gets an empty result right away, so no id is made and no
                // message is sent.
                if (list == null || list.isEmpty()) {
                    if (listCallback != null) {
                        listCallback.onList(new ArrayList<FlowElement>());
                    }

                    return;
                }

                String listenerId = generateListenerId();
                JSONObject args = new JSONObject();

                JSONArray elementList = new JSONArray();
                // Each element is serialized with its own toJson. An element of another type fails
                // the cast here with ClassCastException.
                for (FlowElement element : (List<FlowElement>) list) {
                    elementList.put(element.toJson());
                }

                // The reply must come back under this same method name and listenerId, with the
                // matches in presentElements.
                args.put("method", "areViewsPresent");
                args.put("listenerId", listenerId);
                args.put("searchElements", elementList);
                args.put("pixelRatio", Float.valueOf(getDensity()));
                args.put("screenWidth", EngagementPlugin.this.getScreenWidthPixels());
                args.put("screenHeight", EngagementPlugin.this.getScreenHeightPixels());

                presentListeners.put(listenerId, listCallback);

                if (bridge != null) {
                    bridge.send(args);
                }

                Logger.log("Flutter:areViewsPresent " + elementList.length());
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        }

    };

    /**
     * Runs only once the SDK reports ready, so the Flutter result stays pending until then and is
     * answered exactly here.
     */
    private static void handleIsFeatureEnabled(String featureKey, final MethodChannel.Result result) {
        boolean value = EngagementSdk.isFeatureEnabled(featureKey);
        result.success(value);
    }

    private static void handleGetFeatureFlag(String featureKey, final MethodChannel.Result result) {
        Object value = EngagementSdk.getFeatureFlag(featureKey);
        result.success(value);
    }

    private static void handleGetFeatureFlagPayload(String featureKey, final MethodChannel.Result result) {
        Object value = EngagementSdk.getFeatureFlagPayload(featureKey);
        result.success(value);
    }

    /**
     * Static helper that takes the plugin explicitly. The SDK listener keeps this plugin and sends
     * through whatever bridge it holds at event time.
     */
    private static void notifyEvent(EngagementPlugin that, final String eventName, final JSONObject properties) {
        // Events missing a name or properties are dropped without any message.
        if (eventName == null || properties == null) {
            return;
        }

        try {
            JSONObject args = new JSONObject();
            args.put("method", "setPlotlineEventsListener");
            args.put("eventName", eventName);
            args.put("properties", properties);

            if (that.bridge != null) {
                that.bridge.send(args);
            }

            Logger.log("Flutter:setPlotlineEventsListener");
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Forwards a redirect from the SDK to Flutter. The map is copied key by key into a nested JSON
     * object under properties.
     */
    private static void notifyRedirect(EngagementPlugin that, final HashMap<String, ?> properties) {
        if (properties == null) {
            return;
        }

        try {
            JSONObject args = new JSONObject();
            args.put("method", "setPlotlineRedirectListener");

            JSONObject propsJson = new JSONObject();
            for (String key : properties.keySet()) {
                propsJson.put(key, properties.get(key));
            }

            args.put("properties", propsJson);

            if (that.bridge != null) {
                that.bridge.send(args);
            }

            Logger.log("Flutter:setPlotlineRedirectListener");
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // The method channel and the message channel share one name on one messenger. Incoming
        // calls and outgoing messages are told apart by channel type.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "plotline");
        channel.setMethodCallHandler(this);
        flutterEngine = flutterPluginBinding.getFlutterEngine();
        bridge = new BasicMessageChannel<>(flutterPluginBinding.getBinaryMessenger(), "plotline", JSONMessageCodec.INSTANCE);

        // Views can only be registered once the engine is stored, which is why flutterEngine is
        // assigned first.
        PlatformViewRegistry registry = flutterEngine.getPlatformViewsController().getRegistry();
        registerViewFactory(registry, flutterPluginBinding.getBinaryMessenger());
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        String method = call.method;
        // A call without a method name gets no answer at all, not even notImplemented.
        if (method == null) return ;
        switch (method) {
            case "debug": {
                // The flag is read only when the arguments form a map. A missing flag or a null
                // flag turns debug off.
                if (call.arguments instanceof Map) {
                    final Boolean flag = call.argument("debug");
                    EngagementSdk.setDebug(flag != null && flag);
                }
                break;
            }
            case "init": {
                // The platform is set before init so the SDK knows it before it starts.
                EngagementSdk.setPlatform("FLUTTER");

                // The four-argument init is used only when the endpoint key exists and its value
                // is not null; otherwise the three-argument form runs.
                if (call.hasArgument("endpoint") && call.argument("endpoint") != null) {
                    EngagementSdk.init(EngagementPlugin.this.activity, call.argument("apiKey"), call.argument("userId"), call.argument("endpoint"));
                } else {
                    EngagementSdk.init(EngagementPlugin.this.activity, call.argument("apiKey"), call.argument("userId"));
                }

                // The hooks are installed after init, and again on every later init call.
                ViewProbeManager.installCapturer(mockBitmapRequester);
                ViewProbeManager.installProbe(mockAdsProvider);

                break;
            }
            case "identify": {
                if (call.arguments instanceof Map) {
                    // The attributes map becomes a JSONObject for the SDK. Calls whose arguments
                    // are not a map are ignored.
                    EngagementSdk.identify(new JSONObject((Map) call.argument("attributes")));
                }

                break;
            }
            case "track": {
                // The properties form is chosen only when properties exist and are not null;
                // otherwise the event is tracked by name alone.
                if (call.hasArgument("properties") && call.argument("properties") != null) {
                    EngagementSdk.track(call.argument("eventName"), new JSONObject((Map) call.argument("properties")), EngagementPlugin.this.activity);
                } else {
                    EngagementSdk.track(call.argument("eventName"), EngagementPlugin.this.activity);
                }
                break;
            }
            case "trackPage": {
                String page = call.argument("pageName");
                // A missing page name is sent as an empty string instead of null.
                if (page == null) {
                    page = "";
                }
                EngagementSdk.trackPage(page);

                Logger.log("Flutter:trackPage " + page);

                break;
            }
            case "logout": {
                EngagementSdk.logout();
                break;
            }
            case "setLocale": {
                EngagementSdk.setLocale(EngagementPlugin.this.activity, (String) call.argument("locale"));

                break;
            }
            case "setColor": {
                if (call.arguments instanceof Map) {
                    EngagementSdk.setColor(new JSONObject((Map) call.argument("colors")));
                }

                break;
            }
            case "setPlotlineEventsListener": {
                final EngagementPlugin that = EngagementPlugin.this;
                // Each call installs a new SDK listener that forwards events through notifyEvent.
                EngagementSdk.setEventsListener((eventAction, eventProperties) -> notifyEvent(that, eventAction, eventProperties));

                break;
            }
            case "setPlotlineRedirectListener": {
                final EngagementPlugin that = EngagementPlugin.this;
                // Each call installs a new redirect listener that forwards maps through
                // notifyRedirect.
                EngagementSdk.setRedirectListener(map -> notifyRedirect(that, map));

                break;
            }
            case "showStory": {
                // Both keys must be present, though either value may still be null.
                if (call.hasArgument("storyId") && call.hasArgument("slideId")) {
                    EngagementSdk.showStory(EngagementPlugin.this.activity, call.argument("storyId"), call.argument("slideId"));
                }

                break;
            }
            case "showMockStudy": {
                EngagementSdk.showMockStudy(EngagementPlugin.this.activity);

                break;
            }
            case "setShouldDisablePlotline": {
                if (call.hasArgument("shouldDisablePlotline")) {
                    Boolean should = call.argument("shouldDisablePlotline");
                    // A key that is present but null counts as false; an absent key leaves the
                    // setting unchanged.
                    EngagementSdk.setShouldDisableSdk(should != null ? should : Boolean.FALSE);
                }

                break;
            }
            case "notifyScroll": {
                EngagementSdk.notifyScroll();
                break;
            }
            // The three feature-flag cases return from inside the switch instead of breaking.
            // Their result is answered once, later, inside runWhenReady; the shared success(null)
            // at the end would answer it a second time.
            case "isFeatureEnabled": {
                String key = call.argument("featureKey");
                if (key != null) {
                    EngagementSdk.runWhenReady(() -> handleIsFeatureEnabled(key, result));
                } else {
                    // With no key, the call is answered at once with false instead of waiting for
                    // the SDK.
                    result.success(false);
                }

                return;
            }
            case "getFeatureFlag": {
                String key = call.argument("featureKey");
                if (key != null) {
                    EngagementSdk.runWhenReady(() -> handleGetFeatureFlag(key, result));
                } else {
                    result.success(null);
                }

                return;
            }
            case "getFeatureFlagPayload": {
                String key = call.argument("featureKey");
                if (key != null) {
                    EngagementSdk.runWhenReady(() -> handleGetFeatureFlagPayload(key, result));
                } else {
                    result.success(null);
                }

                return;
            }
            case "getAllElements": {
                // Reply to a getAllElements request sent by loadJson. The branch needs a map with
                // both listenerId and elements, and otherwise just completes the call.
                if (call.arguments instanceof Map && call.hasArgument("listenerId") && call.hasArgument("elements")) {
                    String id = call.argument("listenerId");
                    // An unknown or already answered id completes no callback.
                    if (!allElementsListeners.containsKey(id)) {
                        break;
                    }

                    JsonArrayCallback callback = allElementsListeners.get(id);
                    // The elements list is wrapped as a JSONArray without looking at its entries.
                    JSONArray result1 = new JSONArray((List) call.argument("elements"));

                    if (callback != null) {
                        callback.onJsonArray(result1);
                    }

                    // Removing the entry after the callback means a repeated reply with the same
                    // id is ignored by the containsKey check.
                    allElementsListeners.remove(id);
                    Logger.log("Flutter:getAllElementsCB " + result1.length());
                }

                break;
            }
            case "areViewsPresent": {
                if (call.arguments instanceof Map && call.hasArgument("listenerId") && call.hasArgument("presentElements")) {
                    String id = call.argument("listenerId");
                    if (!presentListeners.containsKey(id)) {
                        break;
                    }

                    ListCallback callback = presentListeners.get(id);
                    // Each presentElements entry must be a JSON object. A non-object entry throws
                    // JSONException, which is rethrown unchecked before the callback runs or the
                    // id is removed.
                    JSONArray result1 = new JSONArray((List) call.argument("presentElements"));

                    ArrayList<FlowElement> ret = new ArrayList<>();
                    try {
                        for (int i = 0; i < result1.length(); i++) {
                            ret.add(new FlowElement(result1.getJSONObject(i)));
                        }
                    } catch (JSONException e) {
                        throw sneakyThrow(e);
                    }

                    if (callback != null) {
                        callback.onList(ret);
                    }

                    // Same one-shot removal as the getAllElements branch.
                    presentListeners.remove(id);
                    Logger.log("Flutter:areViewsPresentCB " + ret.size());
                }

                break;
            }
            case "getViewPosition": {
                // Reply to a loadAdView request. The position map must hold x, y, width and
                // height; a missing key throws JSONException, rethrown unchecked, and the entry
                // stays.
                if (call.arguments instanceof Map && call.hasArgument("listenerId") && call.hasArgument("position")) {
                    String id = call.argument("listenerId");
                    if (!viewPositionListeners.containsKey(id)) {
                        break;
                    }

                    ResultCallback callback = viewPositionListeners.get(id);
                    // The position map becomes a JSONObject so its fields can be read with the int
                    // getters.
                    JSONObject result1 = new JSONObject((Map) call.argument("position"));

                    try {
                        // getInt converts each number to an int, dropping any fraction. The rect
                        // spans x..x+width and y..y+height: x=10, y=20, width=100, height=50 gives
                        // RectF(10, 20, 110, 70). The same rect fills both ElementBounds arguments.
                        float x = result1.getInt("x");
                        float y = result1.getInt("y");
                        float width = result1.getInt("width");
                        float height = result1.getInt("height");

                        RectF rect = new RectF(x, y, x + width, y + height);

                        ElementBounds position = new ElementBounds(rect, rect);

                        if (callback != null) {
                            callback.onResult(position);
                        }
                    } catch (JSONException e) {
                        throw sneakyThrow(e);
                    }

                    // The entry is removed only after a successful conversion and callback.
                    viewPositionListeners.remove(id);
                    Logger.log("Flutter:getViewPosition " + result1);
                }

                break;
            }
            default:
                // Unknown method names are reported back to Flutter as not implemented and skip
                // the shared success below.
                result.notImplemented();
                return;
        }
        // Every case that breaks, including ignored or malformed ones, completes the Flutter call
        // with null.
        result.success(null);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only the method channel handler is cleared. The message channel and the installed SDK
        // hooks stay in place.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onDetachedFromActivity() {
        this.activity = null;
    }
    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // The activity set here is used by init, track and the capture hook. Reattaching after a
        // configuration change replaces it, and detaching clears it.
        this.activity = binding.getActivity();
    }

    /**
     * Nothing is cleared here, so the previous activity remains in use until
     * onReattachedToActivityForConfigChanges replaces it.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }
    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        this.activity = binding.getActivity();
    }
}
