/*
 * Static access point for host and SDK environment data. Most getters forward to the AppInstance
 * singleton, and several fall back to the lazily loaded AccountInfo when the host returns an empty
 * value. Three public static fields (appVersion, accountInfo, userAgent) hold shared cached state:
 * each is filled on the first successful lookup and reused afterwards. An empty or null value
 * makes the next call try the lookup again. buildUserAgent appends SDK version, channel, host
 * version, device id and language to the cached agent, so initUserAgent only matters if it runs
 * before that cache is filled.
 */
package app.context;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

import device.DeviceIdProvider;
import host.AppInstance;
import app.locale.LanguageProvider;
import app.valreto.ValreTo;
import util.AccountInfo;
import util.AccountInfoLoader;

public abstract class JoliEnv {

    // 应用程序版本名称
    public static String appVersion;
    /**
     * Loaded by getAccountInfo on first use; if the loader returns null it stays null and the next
     * call loads again.
     */
    public static AccountInfo accountInfo;
    /**
     * Starts empty and is filled by whichever runs first: initUserAgent from a WebView, or
     * buildUserAgent from the platform default.
     */
    public static String userAgent = "";

    public static String getSourceChannel() {
        return AppInstance.getInstance().getSourceChannel();
    }

    /**
     * 获取应用程序的版本名称。
     *
     */

    public static String getAppVersion() {
        // A cached empty string does not stop lookups; the chain below reruns on every call until
        // it yields a non-empty version.
        if (TextUtils.isEmpty(appVersion)) {
            String inAppVersion = AppInstance.getInstance().getAppVersion();
            if (!TextUtils.isEmpty(inAppVersion)) {
                appVersion = inAppVersion;
            } else {
                // Falling back to the account info may trigger its lazy load.
                AccountInfo accountInfo = getAccountInfo();
                if (accountInfo != null) {
                    appVersion = accountInfo.getAppVersion();
                } else {
                    // Stores "" rather than null, so callers get an empty string and the next call
                    // retries the lookup.
                    appVersion = "";
                }
            }
        }

        return appVersion;
    }

    public static Context getContext() {
        return AppInstance.getInstance().getContext();
    }

    public static ValreTo getSettings() {
        return AppInstance.getInstance().getValreTo();
    }

    /*获取设备id*/
    public static String getDeviceId() {
        return DeviceIdProvider.getDeviceId();
    }

    /**
     * 获取SDK的外部存储目录。
     *
     */
    public static File getExternalSdkDir() {
        Context context = getContext();
        // getExternalFilesDir returns null when shared storage is unavailable; the method then
        // returns an empty-path File instead of throwing.
        File externalDirectory = context.getExternalFilesDir("quavivel");
        if (externalDirectory == null) {
            return new File("");
        } else {
            // Only builds the path <external files>/quavivel/sdk/; the sdk subdirectory is not
            // created here.
            return new File(externalDirectory.getAbsolutePath() + "/sdk/");
        }
    }

    /**
     * 获取 SDK 的内部存储目录。
     *
     */
    public static File getInternalSdkDir() {
        Context context = getContext();
        String internalPath = context.getFilesDir().getAbsolutePath();
        // Internal counterpart, <files dir>/quavivel/sdk/, also built as a path only, without
        // creating it.
        return new File(internalPath + "/quavivel/sdk/");
    }

    /**
     * 获取运行环境名称
     */
    public static String getEnvironment() {
        // Any Throwable, including a NullPointerException from a null environment string, is
        // logged and mapped to "default", and an empty string is mapped the same way.
        try {
            String env = AppInstance.getInstance().getEnvironment();
            return env.isEmpty() ? "default" : env;
        } catch (Throwable e) {
            Log.e("joliEnv", e.toString());

        }
        return "default";
    }

    /**
     * 获取账号信息
     */
    public static AccountInfo getAccountInfo() {
        if (accountInfo == null) {
            accountInfo = AccountInfoLoader.load(getContext());
        }
        return accountInfo;
    }

    /**
     * 获取 app Id
     */
    public static String getHostAppId() {
        // 通过 AppInstance 拿，拿到为空的话，通过账号信息拿
        String hostAppId = AppInstance.getInstance().getHostAppId();
        if (!TextUtils.isEmpty(hostAppId)) {
            return hostAppId;
        }
        AccountInfo accountInfo = getAccountInfo();
        if (accountInfo != null) {
            return accountInfo.getHostAppId();
        }
        return "";
    }

    /**
     * 获取app 版本号
     */
    public static String getHostAppVersion() {
        // Shares the cached value and fallback chain of getAppVersion.
        return getAppVersion();
    }

    /**
     * 获取带提交标识的sdk 版本
     */
    public static String getSdkVersionTag() {
        // Appends a fixed suffix to the dotted version, giving "1.1.0-" followed by that suffix.
        return getSdkVersion() + "-1df6e7d1";
    }

    /**
     * 获取sdk的名字
     */
    public static String getSdkName() {
        return "app-sdk";
    }

    /**
     * 获取sdk的版本
     */
    public static String getSdkVersion() {
        // The division by 100 drops the last two digits, and the rest is read as MMmmpp: 1010002 /
        // 100 = 10100, major = 10100 / 10000 % 100 = 1, minor = 10100 / 100 % 100 = 1, patch =
        // 10100 % 100 = 0, giving "1.1.0". Each part is taken modulo 100, so values above 99 wrap.
        long versionCode = getSdkVersionCode() / 100;
        long major = versionCode / 10000 % 100;
        long minor = versionCode / 100 % 100;
        long patch = versionCode % 100;
        return major + "." + minor + "." + patch;

    }

    /**
     * 获取SDK内部版本号
     */
    public static Long getSdkVersionCode(){
        return 1010002L;
    }

    /**
     * 获取userAgent
     */
    public static String buildUserAgent() {
        // Fallback base agent, returned only when no agent is cached and the platform lookup
        // throws.
        String result = "Mozilla/5.0 (Linux; Android 15; 24072PX77C Build/AQ3A.240912.001; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/133.0.6943.137 Mobile Safari/537.36 JoliBackUpUA";
        try {
            if (userAgent.isEmpty()) {
                // userAgent is assigned only after this returns, so a throw leaves the cache empty
                // and the next call retries.
                result = WebSettings.getDefaultUserAgent(getContext());
                userAgent = result;
            } else {
                result = userAgent;
            }
        } catch (Throwable e) {
            Log.e("joliEnv", e.toString());
        }
        // Only the base agent is cached; the suffix is rebuilt on each call, so the device id,
        // channel and language lookups run every time.
        return result + " QuavivelPlatformSDK/" + getSdkVersion() + " " + "HostValreToChannel/" + getSourceChannel() + " " +
                "HostAppVersion/" + getHostAppVersion() + " " + "uuid/" + getDeviceId() + " " + "Language/" + LanguageProvider.getInstance().getLanguage() + " " + "osType/Android";
    }

    /**
     * 当前环境是否为本地测试。
     */
    public static boolean isLocalTest() {
        // Compared case-insensitively, so "LOCAL_TEST" also matches; a failed environment lookup
        // yields "default" and so false.
        return getEnvironment().equalsIgnoreCase("local_test");
    }

    /**
     * 初始化UserAgent
     */
    public static void initUserAgent(WebView webView) {
        // Takes the WebView's agent only when nothing is cached; once buildUserAgent has cached
        // the platform default, this call has no effect.
        if (userAgent.isEmpty()) {
            userAgent = webView.getSettings().getUserAgentString();
        }
    }

}
