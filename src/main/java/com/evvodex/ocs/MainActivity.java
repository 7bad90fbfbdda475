/*
 * Hosts the Flutter UI and exposes native features to Dart over channels, while keeping static
 * members that older native screens read and call. onCreate records the instance, then either
 * loads the signed-in account before handling the deep link or handles the link at once.
 * configureFlutterEngine creates the channels and registers two platform views. handleGeneralCall
 * dispatches on the method name and stores the reply in static fields, so later answers (the
 * capture result in onActivityResult, error codes, the IMSI) go to the stored reply. The FCM token
 * reaches Dart separately, through an onTokenReceived call on the general channel.
 */
package com.evvodex.ocs;

import host.FlutterHostActivity;

import channel.Channel;
import channel.ChannelCall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.euicc.EuiccManager;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;

import appearance.NightModeDelegate;
import camera.QrCameraViewFactory;
import capture.CaptureManager;
import quavivel.QuavivelHelper;
import quavivel.QuavivelViewFactory;
import notifications.TemplateNotificationHandler;
import utils.LauncherIconHelper;
import utils.PushTokenHelper;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.evvodex.ocs.entity.Inbox;
import com.evvodex.ocs.entity.InboxItem;
import com.evvodex.ocs.entity.MSISDNEntity;
import com.evvodex.ocs.entity.SubscriptionV3Entity;
import com.evvodex.ocs.entity.account.AccountBalanceV2Entity;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.DeepLinkingManager;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import io.flutter.embedding.engine.FlutterEngine;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FlutterHostActivity {
  /**
   * Starts the document capture; its result comes back through onActivityResult with request code
   * 3000.
   */
  public CaptureManager scanner = new CaptureManager();
  /**
   * Set in onCreate; onNewIntent checks it for null before use.
   */
  public CleverTapAPI cleverTapInstance;

  /**
   * Overwritten by every general-channel call, so a delayed answer goes to whichever call arrived
   * last.
   */
  public static ChannelCall currentCall;

  public InboxItem inboxItem;
  public Inbox inbox;

  /**
   * Static so the static handleFcmTokenResult can reach the general channel; all three are
   * assigned in configureFlutterEngine.
   */
  public static Channel myDidChannel;
  public static Channel inboxChannel;
  public static Channel generalChannel;
  public static Channel.Reply pendingResult;

  /*
   * Members the screens written for the earlier native main screen call on it.
   */
  public static boolean isLogin;
  /**
   * Set in onCreate, so getInstance returns null until a main screen has been created.
   */
  public static MainActivity mInstance;
  public static MSISDNEntity msisdnEntity;
  public static View moreActionsMenu;
  public SubscriptionV3Entity mSubEntity;
  private Spinner mSpinner;

  public static MainActivity getInstance() {
    return mInstance;
  }

  /** Brings the main screen to the front on the given page (the "index" extra other screens send). */
  public void SelectFragment(int index) {
    // REORDER_TO_FRONT brings an existing instance forward; the new intent with its index arrives
    // in onNewIntent, which stores it with setIntent.
    startActivity(new Intent(this, MainActivity.class).putExtra("index", index).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
  }

  /** Marks the page shown, so a recreated main screen opens it again. */
  public void SetSelected(int index) {
    getIntent().putExtra("index", index);
  }

  public void SetTitle(String title) {
    setTitle(title);
  }

  public static void hideFAM() {
    // Both show and hide do nothing until some screen assigns the menu view.
    if (moreActionsMenu != null) moreActionsMenu.setVisibility(View.GONE);
  }

  public static void showFAM() {
    if (moreActionsMenu != null) moreActionsMenu.setVisibility(View.VISIBLE);
  }

  /** The state filter a dealer search uses when no other screen offers one. */
  public Spinner GetSpinner() {
    // Created on first request and reused for the life of this activity.
    if (mSpinner == null) mSpinner = new Spinner(this);
    return mSpinner;
  }

  /** Call while roaming: picks a contact to call (MoreActivity mode 1). */
  public void PickContact() {
    startActivity(new Intent(this, MoreActivity.class).putExtra("Mode", 1));
  }

  public void setMsisdn(String msisdn) {
    // Writes a static field on BaseActivity that other screens read.
    BaseActivity.fromNumber = msisdn;
  }

  /** Reloads the user's numbers in the background. */
  public void getMSISDN() {
    getMSISDN(null);
  }

  /** Reloads the user's numbers in the background, then runs next on the UI thread. */
  private void getMSISDN(Runnable next) {
    // The numbers are fetched on a pool thread, keeping the network call off the UI thread.
    AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
      MSISDNEntity entity = Webservices.GetMSISDN(getApplicationContext());
      // A null result keeps the numbers loaded earlier; otherwise both static copies are updated
      // together.
      if (entity != null) msisdnEntity = BaseActivity.msisdnEntity = entity;
      // next runs even when the fetch fails, so loadAccount continues with the old numbers or with
      // none.
      if (next != null) runOnUiThread(next);
    });
  }

  /**
   * What the screens read of a signed-in account: its numbers, the signed-in number (the one the
   * sign-in stored while the account still holds it, else the account's first) and that number's
   * local plans; then the link.
   */
  private void loadAccount() {
    getMSISDN(() -> {
      String number = Utils.Get(this, "AUTO_LOGIN_SELECT_NUMBER");
      String[] numbers = msisdnEntity == null ? null : msisdnEntity.getMsisdn();
      // Example: stored "A", account ["B","C"] gives "B"; stored "C" stays "C". With no numbers
      // the stored value is used unchanged.
      if (numbers != null && numbers.length > 0 && !Arrays.asList(numbers).contains(number)) number = numbers[0];
      setMsisdn(number);
      // Both outcomes call linking, so the deep link is handled whether or not the plans load.
      AccountManager.getInstance().getLocalPlans(this, number, new OnCallBackListener<AccountBalanceV2Entity>() {
        @Override
        public void onSuccess(AccountBalanceV2Entity entity) {
          DeepLinkingManager.get().linking(MainActivity.this);
        }

        @Override
        public void onFailure() {
          DeepLinkingManager.get().linking(MainActivity.this);
        }
      });
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Assigned straight after the superclass setup, so static callers find this activity before
    // the account load or link handling starts.
    mInstance = this;
    QuavivelViewFactory.configure(this, Boolean.FALSE);
    CleverTapAPI.setNotificationHandler(new TemplateNotificationHandler());
    cleverTapInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
    // Signed in, the account the screens act on is loaded first; then the evvodex:// link the launch handed on.
    if (isLogin) loadAccount();
    else DeepLinkingManager.get().linking(this);
  }

  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    super.configureFlutterEngine(flutterEngine);

    // Channel names must match the names the Dart side uses.
    inboxChannel = new Channel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.evvodex.jmango.tunetalkimsi.Inbox");

    myDidChannel = new Channel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.evvodex.jmango.tunetalkimsi.MyDID");
    // This channel answers only launchUrl.
    myDidChannel.setCallHandler((call, result) -> launchUrl(call, result));

    generalChannel = new Channel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.evvodex.jmango.tunetalkimsi.General");
    generalChannel.setCallHandler((call, result) -> handleGeneralCall(call, result));

    // The view-type strings must match the ids the Dart side requests.
    flutterEngine
        .getPlatformViewsController()
        .getRegistry()
        .registerViewFactory("camera_qr", new QrCameraViewFactory(MainActivity.this));

    flutterEngine
        .getPlatformViewsController()
        .getRegistry()
        .registerViewFactory(
            "QuavivelSDKView",
            new QuavivelViewFactory(MainActivity.this));
  }

  public void handleGeneralCall(ChannelCall call, Channel.Reply result) {

    // The reply is stored before dispatch so the methods that answer later, such as
    // sendSubscriberId and sendErrorCode, can reach it.
    pendingResult = result;
    currentCall = call;

    Log.d("com.evvodex.jmango.tunetalkimsi.General:MainActivity", "Received: " + currentCall.method);

    try {
      switch (currentCall.method) {

        case "getToken":
          // The call is answered with null at once. With GMS, the token itself arrives later
          // through handleFcmTokenResult; otherwise PushTokenHelper requests it.
          if (isGmsAvailable()) {
            FirebaseMessaging.getInstance()
                    .getToken()
                    .addOnCompleteListener(task -> handleFcmTokenResult(task));
          } else {
            PushTokenHelper.requestToken(getApplicationContext());
          }
          pendingResult.success(null);
          break;

        case "getMediaDrmId":
          try {
            // Hardcoded Widevine-specific UUID
            final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

            // Reads the DRM device id and replies with its MD5 hex. An unsupported scheme or a
            // missing digest is answered with DRM_ERROR.
            MediaDrm mediaDrm = new MediaDrm(WIDEVINE_UUID);

            byte[] widevineId;
            try {
              widevineId = mediaDrm.getPropertyByteArray("deviceUniqueId");
            } finally {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mediaDrm.release();
              } else {
                mediaDrm.release();
              }
            }

            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(widevineId);
            StringBuilder hexString = new StringBuilder();
            // Each byte becomes two lowercase hex digits, so the 16-byte MD5 gives 32 characters.
            // For example, 0x0a gives "0a" and the byte -1 gives "ff".
            for (byte b : hash) {
              hexString.append(String.format("%02x", b));
            }
            pendingResult.success(hexString.toString());
          } catch (UnsupportedSchemeException e) {
            pendingResult.error("DRM_ERROR", "MediaDrm not supported", e.getMessage());
          } catch (NoSuchAlgorithmException e) {
            pendingResult.error("DRM_ERROR", "MD5 not available", e.getMessage());
          }
          break;

        case "isHmsAvailable":
          pendingResult.success(isHmsAvailable());
          break;
        case "isGmsAvailable":
          pendingResult.success(isGmsAvailable());
          break;
        case "changeAppLauncherIcon":
          // A missing argument passes null on to LauncherIconHelper.
          Boolean isFestival = (Boolean) currentCall.argument("isFestival");
          LauncherIconHelper.change(this, isFestival);
          pendingResult.success(null);
          break;
        case "getInboxList":
          // Replies with the messages as a JSON array, or with "" when there is no inbox item or
          // it holds no messages.
          List inboxItems = new ArrayList<>();
          inbox = Inbox.get(getApplicationContext());
          inboxItem = inbox.findInbox(getApplicationContext());

          if (inboxItem != null) {
            inboxItems.addAll(inboxItem.getMessageList());
          }

          if (!inboxItems.isEmpty()) {
            String json = new Gson().toJson(inboxItems);
            pendingResult.success(json);
          } else {
            pendingResult.success("");
          }
          break;

        case "changeTheme":
          final String theme = (String) currentCall.argument("theme");

          // "light" maps to 1 and "dark" to 2; anything else, including a missing theme, maps to
          // -1. Objects.equals makes null safe here.
          if (Objects.equals(theme, "light")) {
            NightModeDelegate.setNightMode(1);
          } else if (Objects.equals(theme, "dark")) {
            NightModeDelegate.setNightMode(2);
          }else{
            NightModeDelegate.setNightMode(-1);
          }
          pendingResult.success(null);
          break;

        case "getIMSI":
          // sendSubscriberId sends the reply itself.
          sendSubscriberId();
          break;

        case "startMicroblinkCapture":
          // The default margin is 0.07 when none is sent; an argument that is not a Double throws,
          // and the outer catch turns that into an error reply. No reply is sent here;
          // onActivityResult answers later.
          Double marginPercentage = (Double) currentCall.argument("documentFramingMargin");

          if (marginPercentage == null) {
            marginPercentage = 0.07;
          }
          scanner.startCapture(this, marginPercentage.floatValue());
          break;

        case "checkESimCompatibility":
          boolean isCompatible = false;
          // Below API 28 the answer is always false.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            EuiccManager euiccManager = (EuiccManager) getBaseContext()
                    .getSystemService(Context.EUICC_SERVICE);
            isCompatible = euiccManager.isEnabled();
          }
          pendingResult.success(isCompatible);
          break;

        case "deleteAllInbox":
          inbox = Inbox.get(getApplicationContext());
          inboxItem = inbox.findInbox(getApplicationContext());

          if (inboxItem != null) {
            // The list is emptied in place and then saved, so the stored inbox item remains with
            // no messages.
            inboxItem.getMessageList().clear();
            inbox.save(getApplicationContext(), inboxItem);
          }
          pendingResult.success(null);
          break;

        case "showQuavivelGame":
          final  String token = currentCall.argument("token");
          final  String userId = currentCall.argument("userId");
          final  Boolean isStaging = currentCall.argument("isStaging");
          // The arguments are passed on as received, including null for missing ones.
          QuavivelHelper.showGame(this.getApplicationContext(), token, userId, isStaging);
          pendingResult.success(null);
          break;

        case "openQuavivelGameDetail":
          final  String gameId = currentCall.argument("gameId");
          QuavivelHelper.openGameDetail(gameId);
          pendingResult.success(null);
          break;

        case "logoutQuavivel":
          QuavivelHelper.logout();
          pendingResult.success(null);
          break;

        case "share":
          String text = currentCall.argument("title");
          String filePath = currentCall.argument("filePath");
          final String theme2 = (String) currentCall.argument("theme");

          Intent shareIntent = new Intent(Intent.ACTION_SEND);
          shareIntent.setType("*/*");
          shareIntent.putExtra(Intent.EXTRA_TEXT, text);

          if (filePath != null) {
            Uri uri = Uri.parse(filePath);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          }

          System.out.println("THEME COLOR");
          System.out.println(NightModeDelegate.getNightMode());

          // Same theme mapping as changeTheme, applied before the chooser opens.
          if (Objects.equals(theme2, "light")) {
            NightModeDelegate.setNightMode(1);
          } else if (Objects.equals(theme2, "dark")) {
            NightModeDelegate.setNightMode(2);
          } else {
            NightModeDelegate.setNightMode(-1);
          }

          System.out.println(NightModeDelegate.getNightMode());

          Intent chooser = Intent.createChooser(shareIntent, text);
          startActivity(chooser);
          pendingResult.success(null);
          break;

        default:
          // Unknown method names get notImplemented, so the Dart side can tell them apart from
          // failures.
          pendingResult.notImplemented();
          break;
      }
    } catch (Throwable e) {
      Log.e("com.evvodex.jmango.tunetalkimsi.General:MainActivity", "Exception during channel invoke", e);
      // Any Throwable from a branch becomes an error reply, so the Dart caller is not left
      // waiting.
      result.error("Exception during channel invoke", e.getMessage(), null);
    }
  }

  public final void launchUrl(ChannelCall call, Channel.Reply result) {
    // Any other method name is answered with the Invalid_URL error.
    if (call.method.equals("launchUrl")) {
      String url = call.argument("url");
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      // NEW_TASK opens the link in a separate task.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      result.success(true);
    } else {
      result.error("Invalid_URL", "URL is null", null);
    }
  }

  @Override
  public void onNewIntent (Intent intent) {
    super.onNewIntent(intent);
    // getIntent then returns this intent, which carries the index that SelectFragment sends.
    setIntent(intent);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      // From API 31, notification taps that bring the activity forward are reported to CleverTap
      // from the intent extras.
      if(intent.getExtras() != null && cleverTapInstance != null) {
        cleverTapInstance.pushNotificationClickedEvent(intent.getExtras());
      }
    }
  }

  public static void handleFcmTokenResult(Task task) {
    // On failure null is sent as the token, so Dart still receives onTokenReceived. generalChannel
    // must already be set up.
    if (!task.isSuccessful()) {
      Log.w("FCM", "Fetching FCM token failed", task.getException());
      generalChannel.invoke("onTokenReceived", null);
      return;
    }
    String token = (String) task.getResult();
    Log.d("FCM", "Device token received");
    generalChannel.invoke("onTokenReceived", token);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    Log.d("com.evvodex.jmango.tunetalkimsi.General:MainActivity", "onActivityResult: Result Code: " + resultCode);
    Log.d("com.evvodex.jmango.tunetalkimsi.General:MainActivity", "onActivityResult: Request Code: " + requestCode);
    Log.d("com.evvodex.jmango.tunetalkimsi.General:MainActivity", "onActivityResult: INTENT  : " + intent);
    if (requestCode == 3000) {
      // Handling MicroBlink
      if (resultCode == Activity.RESULT_CANCELED && intent == null) {
        sendErrorCode(408);
      } else {
        HashMap map = scanner.handleResult(resultCode, intent);
        if (map != null) {
          pendingResult.success(map);
        }
      }
    }
  }

  public final boolean isHmsAvailable() {
    // 0 is the success status, so any other status counts as unavailable.
    boolean available = HuaweiApiAvailability.getInstance()
            .isHuaweiMobileServicesAvailable(getApplicationContext()) == 0;
    Log.d("com.evvodex.jmango.tunetalkimsi.General:MainActivity", "isHmsAvailable: " + available);
    return available;
  }

  public final boolean isGmsAvailable() {
    boolean available = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(getApplicationContext()) == 0;
    Log.d("com.evvodex.jmango.tunetalkimsi.General:MainActivity", "isGmsAvailable: " + available);
    return available;
  }

  public void sendSubscriberId() {
    String subscriberId = "";
    // If the read throws, for example because the phone permission is refused, the reply is the
    // empty string.
    try {
      TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
      subscriberId = telephonyManager.getSubscriberId();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    pendingResult.success(subscriberId);
  }

  public final void sendErrorCode(int code) {
    // For example, 408 becomes {"code":"408"}. Gson turns that back into a map, so Dart receives
    // the code as a string.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("code", String.valueOf(code));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    try {
      HashMap response = new Gson().fromJson(jsonObject.toString(), HashMap.class);
      pendingResult.success(response);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
