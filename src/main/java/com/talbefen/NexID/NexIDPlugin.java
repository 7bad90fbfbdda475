/*
 * Connects a Flutter MethodChannel named "NexID" to NexIDSDK. The two init calls run on a new
 * thread and post their reply to the main looper. Document and barcode scans start SDK screens
 * from the bound activity and answer later in onActivityResult through the Result stored when the
 * call arrived. Liveness scans answer through an SDK callback instead. The activity and its
 * binding are tracked across attach, reattach and detach so that scans have an activity to launch
 * from and activity results reach this listener.
 */
package com.talbefen.NexID;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.talbefen.NexIDSDK.ActionListenerCallback;
import com.talbefen.NexIDSDK.NexIDSDK;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

public class NexIDPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware, ComponentCallbacks2, ActivityResultListener, RequestPermissionsResultListener {

    /**
     * Worker-thread replies are posted through this main-looper handler because Flutter expects
     * Result methods to run on the platform thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MethodChannel channel;
    private Activity activity;
    /**
     * Holds the Result of the most recent document or barcode scan call, and onActivityResult
     * answers through this field.
     */
    private Result result;
    private MethodCall call;
    private ActivityPluginBinding activityBinding;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // The channel name must match the name the Dart side uses, or calls never arrive here.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "NexID");
        channel.setMethodCallHandler(this);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes 100 or 110 with result code 1 reply with the SDK's ekycResult as JSON.
        // Code 101 with result code 1 replies with the "barcode" extra. Any other result code for
        // these request codes replies with an error.
        if (((requestCode == 100) || (requestCode == 110)) && (resultCode == 1)) {
            // The reply comes from NexIDSDK's static ekycResult, read only once the launched
            // screen has returned. The Result used is the one the latest scan call stored, so a
            // second scan started before the first returns takes over the reply.
            result.success(NexIDSDK.ekycResult.toJson());
        } else if ((requestCode == 101) && (resultCode == 1)) {
            result.success(intent.getStringExtra("barcode"));
        } else if ((requestCode == 100) || (requestCode == 101) || (requestCode == 110)) {
            result.error("-1", "Action canceled", null);
        }
        return true;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // The activity is kept for SDK launches. Registering as a result listener is what routes
        // scan results to onActivityResult.
        activity = binding.getActivity();
        activityBinding = binding;
        binding.addActivityResultListener(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        // Only scan calls store their Result, because they reply later from onActivityResult.
        // Every other method replies through its local result parameter.
        if ("startDocumentScan".equals(call.method) || "startBarcodeScan".equals(call.method)) {
            this.call = call;
            this.result = result;
        }

        try {
            switch (call.method) {
                case "initSDK":
                    String apiKey = call.argument("apiKey");
                    String appId = call.argument("appId");

                    // NexIDSDK.init runs off the platform thread so it cannot block it. Success
                    // and failure are both posted back through mainHandler, so each call gets
                    // exactly one reply.
                    new Thread(() -> {
                        try {
                            NexIDSDK.init(apiKey, appId);

                            mainHandler.post(() -> {
                                result.success(true);
                            });
                        }
                        catch (Throwable throwable) {
                            // Catching Throwable also turns Errors thrown during init into a
                            // channel error instead of a crashed worker thread.
                            mainHandler.post(() -> {
                                result.error(
                                        "Exception during channel invoke",
                                        throwable.getMessage(),
                                        null
                                );
                            });
                        }
                    }).start();
                    break;
                case "initSDKWithTT":
                    // In this variant the "apiKey" argument carries the access token that is
                    // passed to initWithTT.
                    String accessToken = call.argument("apiKey");
                    String appId2 = call.argument("appId");

                    new Thread(() -> {
                        try {
                            NexIDSDK.initWithTT(accessToken, appId2);

                            mainHandler.post(() -> {
                                result.success(true);
                            });
                        }
                        catch (Throwable throwable) {
                            mainHandler.post(() -> {
                                result.error(
                                        "Exception during channel invoke",
                                        throwable.getMessage(),
                                        null
                                );
                            });
                        }
                    }).start();
                    break;
                case "startDocumentScan":
                    // The documentType value is passed as received and may be null if the Dart
                    // side omits it. No reply is sent here; it comes from onActivityResult.
                    Integer documentType = call.argument("documentType");

                    NexIDSDK.startDocumentScan(activity, documentType);
                    break;
                case "startBarcodeScan":

                    NexIDSDK.startBarcodeScan(activity);

                    break;
                case "startLivenessScan":
                    String faceImageBase64 = call.argument("faceImageBase64");
                    String livenessType = call.argument("livenessType");

                    // The anonymous callback captures this call's own Result, so liveness replies
                    // do not depend on the stored result field. Cancellation reports the same "-1"
                    // error code as a failure.
                    NexIDSDK.startLivenessScan(activity, faceImageBase64, livenessType, new ActionListenerCallback() {
                        @Override
                        public void onActionSuccess(Object object) {
                            result.success(NexIDSDK.ekycResult.toJson());
                        }

                        @Override
                        public void onActionFailure(Exception exception) {
                            result.error("-1", exception.getMessage(), null);
                        }

                        @Override
                        public void onActionCanceled() {
                            result.error("-1", "Action canceled", null);
                        }

                    });

                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            // This catch covers only exceptions thrown synchronously in the switch, such as an SDK
            // launch failing. The init threads handle their own failures.
            result.error("Exception during channel invoke", t.getMessage(), null);
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {}

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
        activityBinding = binding;
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivity() {
        // The listener is removed from the same binding it was added to. Afterwards activity is
        // null, so a scan started before reattachment gets a null activity.
        if (activityBinding != null) {
            activityBinding.removeActivityResultListener(this);
            activityBinding = null;
        }
        activity = null;
    }

    public void onCreate(Bundle savedInstanceState) {}

    public void onNewIntent(Intent intent) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public boolean onBackPressed() {
        return false;
    }

    public void onPostResume() {}

    public void onUserLeaveHint() {}

    public void onWindowFocusChanged(boolean hasFocus) {}

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returns false, leaving permission results to other listeners. This class registers only
        // as an activity-result listener.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onLowMemory() {}

    @Override
    public void onTrimMemory(int level) {}
}
