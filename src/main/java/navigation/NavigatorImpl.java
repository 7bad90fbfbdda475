package navigation;

import app.http.NetClient;
import app.result.Response;
import app.thread.AppExecutors;
import app.url.UrlBuilder;
import app.webbridge.Navigator;
import jsbridge.LocalStorage;
import logging.JoliLogger;
import session.ClientSession;

/**
 * Cloud data of a game (target url = game id): a save on the server replaces the local storage, and
 * the storage syncs back to the server from then on. No save yet (404) is fine.
 */
public class NavigatorImpl implements Navigator {
    @Override
    public void navigate(final ClientSession session, final NavigationTarget target, final NavigationCallback callback) {
        AppExecutors.postToPool(new Runnable() {
            @Override
            public void run() {
                try {
                    app.http.Response response = NetClient.get(UrlBuilder.build("/api/games/progress/" + target.url), null);
                    LocalStorage storage = session.service.getPage().storage;
                    if (response.isSuccess()) {
                        storage.initFromCloud(response.asJson());
                    } else if (response.getCode() != 404) {
                        callback.onNavigated(Response.error(String.valueOf(response.getCode()), "cloud data request failed", null));
                        return;
                    }
                    storage.setAutoSync(true);
                    callback.onNavigated(Response.success(null));
                } catch (Exception e) {
                    JoliLogger.errorWithThrowable("NavigatorImpl", "cloud data failed: " + e, e);
                    callback.onNavigated(Response.error("-1", e.toString(), null));
                }
            }
        });
    }
}
