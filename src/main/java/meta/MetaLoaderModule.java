package meta;

import app.context.JoliEnv;
import app.result.Response;
import app.result.ResultCallback;
import app.webbridge.HttpClient;
import app.webbridge.MetaLoader;
import app.webbridge.WebPackageService;
import evtetec.PackageCache;
import session.ClientSession;

public class MetaLoaderModule implements MetaLoader {

    /** The meta cached on the device. */
    @Override
    public Response fetchMeta(String appId) {
        return WebPackageService.get().getPackageFile(appId);
    }

    /** Asks the server and caches the meta it answers. */
    @Override
    public void fetchMetaFromServer(ClientSession context, HttpClient.AppInfo appInfo, final ResultCallback callback) {
        PackageCache.requestMetaInfo(appInfo.getAppId(), JoliEnv.getSettings().getSource(), new ResultCallback<GameMeta>() {
            @Override
            public void onResult(Response<GameMeta> response) {
                if (response.isSuccess()) {
                    PackageCache.updateLocalMetaFile(response.getData());
                }
                callback.onResult(response);
            }
        });
    }

    /** Asks the server only; the caller compares the answer with the cached meta. */
    @Override
    public void fetchMetaFromCache(ClientSession context, HttpClient.AppInfo appInfo, ResultCallback callback) {
        PackageCache.requestMetaInfo(appInfo.getAppId(), JoliEnv.getSettings().getSource(), callback);
    }
}
