/*
 * Builds a JSON snapshot of device, host, SDK, user, session and container data for JS in one
 * synchronous call. The device and host objects are built once in the constructor and then reused
 * by every handle call, which adds the current language and ad id to the shared deviceInfo before
 * nesting it. A JSONException while assembling the snapshot becomes an error(-1) result.
 */
package jsapi.sync;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import account.JoliAccountManager;
import account.UserInfo;
import ads.AdIdProvider;
import app.context.JoliEnv;
import app.locale.LanguageProvider;
import app.webbridge.LoginService2;
import logging.JoliLogger;
import util.DensityUtil;

/**
 * 环境信息同步 API 处理器。
 *
 * <p>用于在同步模式下快速返回包含设备、宿主与用户信息的环境快照，供 JS 侧立即读取。</p>
 */
public class EnvSyncApiHandler extends SyncApiHandler {


    /**
     * 设备信息
     */
    public JSONObject  deviceInfo;

    /**
     * 宿主信息
     */
    public JSONObject hostInfo;

    /**
     * Both objects must exist before handle runs, since handle writes into deviceInfo and nests
     * hostInfo directly.
     */
    public EnvSyncApiHandler() {
        initDeviceInfo();
        initHostInfo();
    }

    @Override
    public JSONObject handle(LoginService2.LoginServiceBase service, String params) {
        try {
            JSONObject envInfo = new JSONObject();
            
            // Device info

            deviceInfo.putOpt("lang",LanguageProvider.getInstance().getLanguage());
            // lang and adId are written into the shared deviceInfo on each call. putOpt skips null
            // values, so a null leaves any value from an earlier call in place.
            deviceInfo.putOpt("adId", AdIdProvider.getAdId());
            envInfo.put("schema",service.getAppInfo().getSchema());
            envInfo.put("deviceInfo", deviceInfo);

            // Host info
            envInfo.put("hostInfo", hostInfo);

            // SDK info
            JSONObject sdkInfo = new JSONObject();
            sdkInfo.putOpt("nativeSDKVersion", JoliEnv.getSdkVersion());
            sdkInfo.put("nativeSDKVersionCode", JoliEnv.getSdkVersionCode());
            envInfo.put("sdkInfo", sdkInfo);
            
            // Host user info
            JSONObject hostUserInfo = new JSONObject();
            hostUserInfo.put("isLogin", JoliAccountManager.isLoggedIn());
            // put with a null value removes the key, so a null token leaves hostUserInfo without a
            // token field.
            hostUserInfo.put("token", JoliAccountManager.getJoliToken());
            UserInfo userInfo = JoliAccountManager.getLocalUserInfo();
            // uid is added only when a local user record exists.
            if (userInfo != null) {
                hostUserInfo.put("uid", userInfo.getUserId());
            }
            envInfo.put("hostUserInfo", hostUserInfo);

            // Session ID
            envInfo.put("clientSessionId", service.getPage().tracker.getSessionId());

            //webviewId
            envInfo.put("webviewId", service.getContainer().getWebViewId());

            // 当前屏幕方向
            envInfo.put("orientation", service.getContainer().getCurrentOrientation());

            return success(envInfo);
            
        } catch (JSONException e) {
            return error(-1, "Failed to create environment info: " + e.getMessage());
        }
    }


    /**
     * Fills device fields once. putOpt leaves out any that are null, and a JSONException is only
     * logged.
     */
    public final void initDeviceInfo(){
        deviceInfo = new JSONObject();
        try {
            deviceInfo.putOpt("brand", Build.BRAND);
            deviceInfo.putOpt("model", Build.MODEL);
            deviceInfo.putOpt("did", JoliEnv.getDeviceId());
            deviceInfo.putOpt("platform", "android");
            deviceInfo.putOpt("system", Build.VERSION.RELEASE);
            deviceInfo.putOpt("pixelRatio", DensityUtil.pixelRatio);
        } catch (JSONException e) {
            JoliLogger.error("EnvSyncApiHandler", "Failed to initialize device info: " + e.getMessage());
        }
    }


    /**
     * Host fields are read once from JoliEnv. As with device info, null values are left out, and a
     * JSONException is only logged, leaving a partly filled object.
     */
    public final void initHostInfo(){
        hostInfo = new JSONObject();
        try {
            // Host info
            hostInfo.putOpt("appName", JoliEnv.getHostAppId());
            hostInfo.putOpt("version", JoliEnv.getHostAppVersion());
            hostInfo.putOpt("aid", JoliEnv.getSourceChannel());
            hostInfo.putOpt("channel", JoliEnv.getEnvironment());
        } catch (JSONException e) {
            JoliLogger.error("EnvSyncApiHandler", "Failed to initialize host info: " + e.getMessage());
        }
    }
}
