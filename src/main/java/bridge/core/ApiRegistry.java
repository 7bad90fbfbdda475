/*
 * Maps bridge API names to lazily created handlers, in one table for synchronous calls that return
 * JSON and one for asynchronous calls that answer through a callback. Both tables are filled in
 * the static initializer when the class loads; each entry is an ApiProvider that builds its
 * handler on first use and then hands back the same instance. Names with no entry get a fresh
 * placeholder handler that logs a warning and answers with errNo -1.
 */
package bridge.core;

import app.webbridge.LoginService2;
import java.util.HashMap;
import java.util.Map;
import jsapi.sync.ClearStorageSyncApiHandler;
import jsapi.sync.CreateRequestTaskSyncApiHandler;
import jsapi.sync.EnvSyncApiHandler;
import jsapi.sync.GetNetworkStatusSyncApiHandler;
import jsapi.sync.GetStorageInfoSyncApiHandler;
import jsapi.sync.GetStorageSyncApiHandler;
import jsapi.sync.HideKeyboardSyncApiHandler;
import jsapi.sync.LoadScriptSyncApiHandler;
import jsapi.sync.LoginSyncApiHandler;
import jsapi.sync.LogoutSyncApiHandler;
import jsapi.sync.OpenUrlSyncApiHandler;
import jsapi.sync.PaymentSyncApiHandler;
import jsapi.sync.RemoveStorageSyncApiHandler;
import jsapi.sync.SetConfigSyncApiHandler;
import jsapi.sync.SetStorageSyncApiHandler;
import jsapi.sync.ShowKeyboardSyncApiHandler;
import jsapi.sync.SyncApiHandler;
import jsapi.sync.UpdateContainerConfigSyncApiHandler;
import jsbridge.CallHostMethodHandler;
import jsbridge.ClearStorageHandler;
import jsbridge.ExitHandler;
import jsbridge.GetStorageHandler;
import jsbridge.GlobalGetStorageHandler;
import jsbridge.GlobalSetStorageHandler;
import jsbridge.GlobalStorageInfoHandler;
import jsbridge.JsApiHandler;
import jsbridge.LogHandler;
import jsbridge.LoginStatusHandler;
import jsbridge.RemoveStorageHandler;
import jsbridge.SetStorageHandler;
import jsbridge.StorageInfoHandler;
import jsbridge.TrackEventHandler;
import jsbridge.UserTrackHandler;
import logging.JoliLogger;
import org.json.JSONObject;

public abstract class ApiRegistry {
    /**
     * Keys are the exact, case-sensitive API names; values are ApiProvider objects producing
     * SyncApiHandler instances.
     */
    public static final Map syncApis = new HashMap();
    /**
     * Same layout as syncApis, but its providers produce JsApiHandler instances for callback-based
     * calls.
     */
    public static final Map asyncApis = new HashMap();

    static {
        // Runs once when the class is initialized, before any static lookup can run, so getSyncApi
        // and getAsyncApi see filled tables; the two tables are independent, so the order of these
        // two calls does not matter.
        registerSyncApis();
        registerAsyncApis();
    }

    public static JsApiHandler getAsyncApi(String apiName) {
        ApiProvider apiProvider = (ApiProvider) asyncApis.get(apiName);
        // A missing name yields a new NotImplementedAsyncApi on every call rather than null, so
        // callers can call handle without a null check; placeholders are not cached.
        return apiProvider != null ? (JsApiHandler) apiProvider.get() : new NotImplementedAsyncApi(apiName);
    }

    public static SyncApiHandler getSyncApi(String apiName) {
        ApiProvider apiProvider = (ApiProvider) syncApis.get(apiName);
        // Example: getSyncApi("foo") finds no provider and returns a NotImplementedSyncApi whose
        // handle calls error(-1, "not implemented foo"). For registered names, the provider's
        // get() returns the same handler on every call.
        return apiProvider != null ? (SyncApiHandler) apiProvider.get() : new NotImplementedSyncApi(apiName);
    }

    /**
     * Each put binds one name to its own provider; putting the same name again would replace the
     * earlier provider, since the map keeps one value per key.
     */
    public static void registerAsyncApis() {
        // The five local storage names here match the five synchronous storage names registered in
        // registerSyncApis, but map to the callback-based handler classes.
        asyncApis.put("getLocalStorageAsync", new ApiProvider<JsApiHandler>() {
            @Override
            public JsApiHandler create() {
                return new GetStorageHandler();
            }
        });

        asyncApis.put("setLocalStorageAsync", new ApiProvider<JsApiHandler>() {
            @Override
            public JsApiHandler create() {
                return new SetStorageHandler();
            }
        });

        asyncApis.put("clearLocalStorageAsync", new ApiProvider<JsApiHandler>() {
            @Override
            public JsApiHandler create() {
                return new ClearStorageHandler();
            }
        });

        asyncApis.put("removeLocalStorageAsync", new ApiProvider<JsApiHandler>() {
            @Override
            public JsApiHandler create() {
                return new RemoveStorageHandler();
            }
        });

        asyncApis.put("getLocalStorageInfoAsync", new ApiProvider<JsApiHandler>() {
            @Override
            public JsApiHandler create() {
                return new StorageInfoHandler();
            }
        });

        asyncApis.put("exitAppAsync", new ApiProvider<JsApiHandler>() {
            @Override
            public JsApiHandler create() {
                return new ExitHandler();
            }
        });

        asyncApis.put("trackAsync", new ApiProvider<JsApiHandler>() {
            @Override
            public JsApiHandler create() {
                return new TrackEventHandler();
            }
        });

        asyncApis.put("userTrackAsync", new ApiProvider<JsApiHandler>() {
            @Override
            public JsApiHandler create() {
                return new UserTrackHandler();
            }
        });

        asyncApis.put("checkLoginAsync", new ApiProvider<JsApiHandler>() {
            @Override
            public JsApiHandler create() {
                return new LoginStatusHandler();
            }
        });

        asyncApis.put("logAsync", new ApiProvider<JsApiHandler>() {
            @Override
            public JsApiHandler create() {
                return new LogHandler();
            }
        });

        // Only get, set and info names are registered for global storage; any other global storage
        // name falls through to the placeholder from getAsyncApi.
        asyncApis.put("getGlobalStorageAsync", new ApiProvider<JsApiHandler>() {
            @Override
            public JsApiHandler create() {
                return new GlobalGetStorageHandler();
            }
        });

        asyncApis.put("setGlobalStorageAsync", new ApiProvider<JsApiHandler>() {
            @Override
            public JsApiHandler create() {
                return new GlobalSetStorageHandler();
            }
        });

        asyncApis.put("getGlobalStorageInfoAsync", new ApiProvider<JsApiHandler>() {
            @Override
            public JsApiHandler create() {
                return new GlobalStorageInfoHandler();
            }
        });

        asyncApis.put("callHostMethodAsync", new ApiProvider<JsApiHandler>() {
            @Override
            public JsApiHandler create() {
                return new CallHostMethodHandler();
            }
        });
    }

    public static void registerSyncApis() {
        // Synchronous handlers return their JSON directly, so they run on whatever thread calls
        // getLoginInfo in ApiModuleImpl.
        syncApis.put("loadScriptSync", new ApiProvider<SyncApiHandler>() {
            @Override
            public SyncApiHandler create() {
                return new LoadScriptSyncApiHandler();
            }
        });

        syncApis.put("envSync", new ApiProvider<SyncApiHandler>() {
            @Override
            public SyncApiHandler create() {
                return new EnvSyncApiHandler();
            }
        });

        syncApis.put("createRequestTaskSync", new ApiProvider<SyncApiHandler>() {
            @Override
            public SyncApiHandler create() {
                return new CreateRequestTaskSyncApiHandler();
            }
        });

        syncApis.put("showKeyboardSync", new ApiProvider<SyncApiHandler>() {
            @Override
            public SyncApiHandler create() {
                return new ShowKeyboardSyncApiHandler();
            }
        });

        syncApis.put("hideKeyboardSync", new ApiProvider<SyncApiHandler>() {
            @Override
            public SyncApiHandler create() {
                return new HideKeyboardSyncApiHandler();
            }
        });

        syncApis.put("getNetworkStatusSync", new ApiProvider<SyncApiHandler>() {
            @Override
            public SyncApiHandler create() {
                return new GetNetworkStatusSyncApiHandler();
            }
        });

        syncApis.put("updateContainerConfigSync", new ApiProvider<SyncApiHandler>() {
            @Override
            public SyncApiHandler create() {
                return new UpdateContainerConfigSyncApiHandler();
            }
        });

        // Lookups go only by the key string, so callers must send "openSchemaSync" to reach
        // SetConfigSyncApiHandler.
        syncApis.put("openSchemaSync", new ApiProvider<SyncApiHandler>() {
            @Override
            public SyncApiHandler create() {
                return new SetConfigSyncApiHandler();
            }
        });

        // openPageSync and openSystemBrowserSync each have their own provider, so they get two
        // separate OpenUrlSyncApiHandler instances; handle receives only the context and params,
        // not the key used to find it.
        syncApis.put("openPageSync", new ApiProvider<SyncApiHandler>() {
            @Override
            public SyncApiHandler create() {
                return new OpenUrlSyncApiHandler();
            }
        });

        syncApis.put("openSystemBrowserSync", new ApiProvider<SyncApiHandler>() {
            @Override
            public SyncApiHandler create() {
                return new OpenUrlSyncApiHandler();
            }
        });

        syncApis.put("loginSync", new ApiProvider<SyncApiHandler>() {
            @Override
            public SyncApiHandler create() {
                return new LoginSyncApiHandler();
            }
        });

        syncApis.put("logoutSync", new ApiProvider<SyncApiHandler>() {
            @Override
            public SyncApiHandler create() {
                return new LogoutSyncApiHandler();
            }
        });

        syncApis.put("requestPaymentSync", new ApiProvider<SyncApiHandler>() {
            @Override
            public SyncApiHandler create() {
                return new PaymentSyncApiHandler();
            }
        });

        // These entries pair with the asynchronous storage names, but the two tables use different
        // handler classes and separate providers, so no handler object is shared between them.
        syncApis.put("getLocalStorageSync", new ApiProvider<SyncApiHandler>() {
            @Override
            public SyncApiHandler create() {
                return new GetStorageSyncApiHandler();
            }
        });

        syncApis.put("setLocalStorageSync", new ApiProvider<SyncApiHandler>() {
            @Override
            public SyncApiHandler create() {
                return new SetStorageSyncApiHandler();
            }
        });

        syncApis.put("getLocalStorageInfoSync", new ApiProvider<SyncApiHandler>() {
            @Override
            public SyncApiHandler create() {
                return new GetStorageInfoSyncApiHandler();
            }
        });

        syncApis.put("removeLocalStorageSync", new ApiProvider<SyncApiHandler>() {
            @Override
            public SyncApiHandler create() {
                return new RemoveStorageSyncApiHandler();
            }
        });

        syncApis.put("clearLocalStorageSync", new ApiProvider<SyncApiHandler>() {
            @Override
            public SyncApiHandler create() {
                return new ClearStorageSyncApiHandler();
            }
        });
    }

    /**
     * Placeholder for unregistered synchronous names; apiName is kept only to label the warning
     * and the error message.
     */
    public static class NotImplementedSyncApi extends SyncApiHandler {
        public final String apiName;

        public NotImplementedSyncApi(String apiName) {
            this.apiName = apiName;
        }

        @Override
        public JSONObject handle(LoginService2.LoginServiceBase context, String params) {
            JoliLogger.warn("CPApiRegister", "call a sync api that not implemented: " + apiName);
            // Returns rather than throws, so ApiModuleImpl passes this error object back as a
            // normal result and its catch block is not reached.
            return error(-1, "not implemented " + apiName);
        }
    }

    /**
     * Asynchronous counterpart of NotImplementedSyncApi, answering through the callback instead of
     * returning.
     */
    public static class NotImplementedAsyncApi extends JsApiHandler {
        public final String apiName;

        public NotImplementedAsyncApi(String apiName) {
            this.apiName = apiName;
        }

        @Override
        public void handle(LoginService2.LoginServiceBase context, String params, LoginService2.LoginCallback callback) {
            JoliLogger.warn("CPApiRegister", "call an async api that not implemented: " + apiName);
            // Calls the callback on the same thread that invoked handle, which for
            // ApiModuleImpl.login is the pool thread.
            callback.onResult(error(-1, "not implemented " + apiName));
        }
    }

    // Creates its handler lazily on first use and reuses it afterwards.
    public abstract static class ApiProvider<T> {
        /**
         * Stays null until the first get(); after that it holds the handler this provider hands
         * out, unless create() returned null, in which case the next get() calls create() again.
         */
        public T instance;

        /**
         * Synchronized so two threads calling get() at once on the same provider cannot both see
         * null and build two handlers; each registered name therefore shares one handler across
         * all calls.
         */
        public synchronized T get() {
            if (null == instance) {
                instance = create();
            }
            return instance;
        }

        /**
         * Called only from get(), under the provider's lock, and at most once as long as it
         * returns non-null.
         */
        public abstract T create();
    }
}
