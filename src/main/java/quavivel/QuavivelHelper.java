package quavivel;

import android.content.Context;

import com.quavivel.android.sdk.platform.api.GameDetailConfig;
import com.quavivel.android.sdk.platform.api.JoliNetEnv;
import com.quavivel.android.sdk.platform.api.PayResult;
import com.quavivel.android.sdk.platform.api.PaymentService;
import com.quavivel.android.sdk.platform.api.QuavivelSDKProvider;

import org.json.JSONObject;

import app.sdk.JoliIniter;
import app.sdk.QuavivelSdk;
import logging.JoliLogger;

/**
 * The main screen's calls into the game platform SDK. Players sign in with the SDK's own one-time
 * code screens; the app takes no payments for games, so a payment answers unpaid.
 */
public abstract class QuavivelHelper {

    /** Starts the SDK with the host token (the first start wins) and opens the game centre. */
    public static void showGame(Context context, String token, String userId, Boolean isStaging) {
        init(context, token, isStaging);
        JoliLogger.info("QuavivelHelper", "showGame for user " + userId);
        QuavivelSdk.openGameEntryFor(token);
    }

    public static void init(Context context, String token, final Boolean isStaging) {
        QuavivelSdk.initSdk(context, token, new QuavivelSDKProvider() {
            @Override
            public JoliNetEnv getNetEnv() {
                return new JoliNetEnv(Boolean.TRUE.equals(isStaging) ? "staging" : "online", "prod");
            }

            @Override
            public PaymentService getPaymentService() {
                return new PaymentService() {
                    @Override
                    public void requestPayment(Context context, JSONObject params, PayResultCallback callback) {
                        callback.onResult("UNPAID", "payment is not available in this app", (PayResult) null);
                    }
                };
            }
        });
    }

    public static void openGameDetail(String gameId) {
        QuavivelSdk.openGameDetail(GameDetailConfig.create(gameId));
    }

    /** Signs the player out of the platform; before the SDK has started there is nobody to sign out. */
    public static void logout() {
        if (JoliIniter.isInitialized()) {
            QuavivelSdk.shutdown();
        }
    }
}
