/*
 * Static entry point for the host app. It forwards initSdk to JoliIniter, builds web containers
 * loaded with entry pages, opens game entry and detail pages, and starts sessions. Most URLs pick
 * the staging or production host from ApiEnv and append the token from JoliEnv settings, so these
 * calls depend on settings being in place. A static block schedules a check 500 ms after the class
 * loads. If init has not happened by then, the check logs and throws IllegalStateException inside
 * the scheduled task.
 */
package app.sdk;

import app.webbridge.GameBridge;
import app.webbridge.QuavivelFactory;
import app.webbridge.WebAppLoader;
import app.context.JoliEnv;
import app.http.ApiEnv;
import app.thread.AppExecutors;
import logging.JoliLogger;
import util.StringUtil;

import android.content.Context;

import com.quavivel.android.sdk.platform.api.DramaDetailConfig;
import com.quavivel.android.sdk.platform.api.GameDetailConfig;
import com.quavivel.android.sdk.platform.api.IJoliWebContainerDepend;
import com.quavivel.android.sdk.platform.api.IQuavivelCall;
import com.quavivel.android.sdk.platform.api.JoliWebContainer;
import com.quavivel.android.sdk.platform.api.QuavivelConfig;
import com.quavivel.android.sdk.platform.api.QuavivelSDKProvider;
import com.quavivel.android.sdk.platform.api.QuavivelStatusListener;
import com.quavivel.android.sdk.platform.api.Status;

public abstract class QuavivelSdk {

    /**
     * Each prefix ends with the query key, so the token is appended directly after it.
     */
    private static final String GAME_ENTRY_TEST = "https://stg-game.vendor.example/entry?valreTo=";
    private static final String GAME_ENTRY_PROD = "https://game.vendor.example/entry?valreTo=";

    static {
        AppExecutors.scheduleDelayed(500L, new Runnable() {
            @Override
            public void run() {
                if (!JoliIniter.isInitialized()) {
                    JoliLogger.info("Vendor", "VendorSDK not initialized");
                    throw new IllegalStateException("VendorSDK not initialized");
                }

            }
        });
    }

    public static JoliWebContainer createEntryContainer(IJoliWebContainerDepend depend) {
        JoliWebContainer jSDKContainer = createContainer(JoliEnv.getContext(), depend);
        if (ApiEnv.isStaging()) {
            // The settings token is appended as is, with no further encoding.
            jSDKContainer.loadUrl("https://stg-drama.vendor.example/entry?valreTo=" + JoliEnv.getSettings().toToken());
        } else {
            jSDKContainer.loadUrl("https://drama.vendor.example/entry?valreTo=" + JoliEnv.getSettings().toToken());
        }
        return jSDKContainer;
    }

    public static JoliWebContainer createDramaContainer(DramaDetailConfig dramaConfig, IJoliWebContainerDepend depend) {
        JoliWebContainer jSDKContainer = createContainer(JoliEnv.getContext(), depend);
        if (ApiEnv.isStaging()) {
            // The redirect path is percent-encoded inside the query. For example, dramaId 12 and
            // episodeNum 3 decode to /drama?dramaId=12&episodeNum=3.
            jSDKContainer.loadUrl("https://stg-drama.vendor.example/entry?valreTo=" + JoliEnv.getSettings().toToken() + "&redirectUrl=%2Fdrama%3FdramaId%3D" + dramaConfig.dramaId + "%26episodeNum%3D" + dramaConfig.episodeNum);
        } else {
            jSDKContainer.loadUrl("https://drama.vendor.example/entry?valreTo=" + JoliEnv.getSettings().toToken() + "&redirectUrl=%2Fdrama%3FdramaId%3D" + dramaConfig.dramaId + "%26episodeNum%3D" + dramaConfig.episodeNum);
        }
        return jSDKContainer;
    }

    public static JoliWebContainer createGameContainer(IJoliWebContainerDepend depend) {
        JoliWebContainer jSDKContainer = createContainer(JoliEnv.getContext(), depend);
        if (ApiEnv.isStaging()) {
            jSDKContainer.loadUrl("https://stg-game.vendor.example/entry?valreTo=" + JoliEnv.getSettings().toToken());
        } else {
            jSDKContainer.loadUrl("https://game.vendor.example/entry?valreTo=" + JoliEnv.getSettings().toToken());
        }
        return jSDKContainer;
    }

    /**
     * All container builders go through this factory call, which relies on the factory that
     * ServiceRegistry registers during init.
     */
    public static JoliWebContainer createContainer(Context context, IJoliWebContainerDepend depend) {
        return QuavivelFactory.get().createWebContainer(context, depend);
    }


    public static void initSdk(Context context, String valreTo, QuavivelSDKProvider sdkProvider) {
        JoliIniter.init(context, valreTo, sdkProvider);
    }

    public static void shutdown() {
        WebAppLoader.get().load();
    }

    public static IQuavivelCall startSession(Context context, QuavivelConfig quavivelConfig, QuavivelStatusListener delegate) {
        return GameBridge.get().createCallWithListener(context, quavivelConfig, delegate);
    }


    public static void openGameEntry() {
        String valreToToken = JoliEnv.getSettings().toToken();
        openGameEntryFor(valreToToken);
    }

    public static void openGameEntryFor(String valreToToken) {
        // For example, in staging with token "abc", this opens the staging prefix followed by
        // "abc".
        String entryUrl = ApiEnv.isStaging() ? GAME_ENTRY_TEST : GAME_ENTRY_PROD;
        openUrl(JoliEnv.getContext(), entryUrl + valreToToken);
    }

    public static void openGameDetail(GameDetailConfig gameDetailConfig) {
        String valreToToken = JoliEnv.getSettings().toToken();
        // This URL always uses the production host whatever ApiEnv says. It is launched as a
        // session instead of through openUrl.
        String entryUrl = "https://game.vendor.example/game?gameId=" + gameDetailConfig.gameId + "&valreTo=" + valreToToken;
        startSession(JoliEnv.getContext(), new QuavivelConfig(entryUrl), new QuavivelStatusListener() {
            @Override
            public void onStatusChanged(Status code, String msg) {
                // Status changes are only logged; toStringOrEmpty keeps a null message out of the
                // log line.
                JoliLogger.info("Vendor", "openGameDetail:" + code.name() + " msg:" + StringUtil.toStringOrEmpty(msg));
            }
        });
    }

    public static void openUrl(Context context, String url) {
        QuavivelFactory.get().openUrl(context, url);
    }

}
