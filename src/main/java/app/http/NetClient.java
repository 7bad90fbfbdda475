/*
 * Gives the app a static facade over one shared HttpClient and tracks the device's current network
 * type. The static initializer creates the client with buildHeaders as its header provider. Every
 * request therefore gets the user-agent and an Accept-Language tag, and requests to a fixed set of
 * host suffixes also get an access token and source when one is available. Network state is filled
 * lazily: getCurrentNetwork registers a default-network callback on first use, then returns
 * whatever the callback or the initial lookup last stored in currentNetwork.
 */
package app.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.locale.LanguageProvider;
import account.JoliTokenManager;
import app.context.JoliEnv;
import app.thread.AppExecutors;

public abstract class NetClient {
    /**
     * Set to true by the first registerNetworkCallback call, so the system callback is registered
     * at most once per process.
     */
    public static final AtomicBoolean callbackRegistered = new AtomicBoolean(false);
    /**
     * Filled once in the static block; buildHeaders copies it for each request, so per-request
     * additions never reach this map.
     */
    public static final Map<String, String> commonHeaders = new HashMap<>();
    public static final HttpClient client;
    /**
     * Written by the connectivity callback and by registerNetworkCallback. It is null until
     * registration runs, and getCurrentNetwork maps that null to an Unknown, disconnected value.
     */
    public static NetworkInfo currentNetwork;

    public static void setCurrentNetwork(NetworkInfo networkInfo) {
        currentNetwork = networkInfo;
    }

    public static NetworkInfo getNetworkInfo(Context context, Network network) {
        return resolveNetworkInfo(context, network);
    }

    static {
        // The user-agent must be in commonHeaders before the client exists, since buildHeaders
        // reads the map on every request.
        commonHeaders.put("x-user-agent", JoliEnv.buildUserAgent());
        client = new HttpClient(new HttpClient.HeaderHolder(NetClient::buildHeaders));
    }

    public static Response get(String url, Map<String, String> headers) {
        return client.get(url, headers);
    }

    /**
     * Runs the blocking get on the shared pool and calls the callback on that pool thread.
     * Transport errors do not reach the catch, because execute already turns them into a -1
     * Response that goes through fromResponse. The catch handles exceptions from the conversion or
     * the callback, reporting NET_10000's message plus the exception text with an empty Response.
     */
    public static void getAsync(final String url, final Map<String, String> headers, final Callback callback) {
        AppExecutors.postToPool(() -> {
            try {
                Response response = get(url, headers);
                callback.onResult(app.result.Response.fromResponse(response));
            } catch (Exception e) {
                NetError err = NetError.REQUEST_FAIL_UNKNOWN;
                callback.onResult(app.result.Response.failure(err.getCode(), err.getMsg() + ":" + e.toString(), Response.empty()));
            }
        });
    }

    public static Response post(String url, String content, String contentType, Map<String, String> headers) {
        return client.post(url, content, contentType, headers);
    }

    public static Response postJson(String url, JSONObject jsonObject, Map<String, String> headers) {
        return client.postJson(url, jsonObject, headers);
    }

    public static Response postMultipart(String url, Map<String, String> params, String fieldName, String fileName, byte[] fileBytes, String contentType, Map<String, String> headers) throws IOException {
        return client.postMultipart(url, params, fieldName, fileName, fileBytes, contentType, headers);
    }

    public static Response send(RequestConfig config) {
        return client.execute(config);
    }

    /**
     * Starts from a copy of commonHeaders. Token headers are added only when the host ends with a
     * listed suffix and a valid access token exists; the leading dot means
     * api.gameplatform.example matches but gameplatform.example itself does not. Accept-Language
     * is set last, so it overrides a same-named common header. A URL without a host makes getHost
     * return null and the suffix check throw, which execute turns into a -1 Response.
     */
    public static Map<String, String> buildHeaders(String url) {
        Map<String, String> realHeaders = new HashMap<>(commonHeaders);
        boolean needToken = false;
        Uri uri = Uri.parse(url);
        if (uri.getHost().endsWith(".platform.com.example") || uri.getHost().endsWith(".platform.net.example") || uri.getHost().endsWith(".platform.cc.example") || uri.getHost().endsWith(".linkhost.com.example") || uri.getHost().endsWith(".gameplatform.example")) {
            needToken = true;
        }
        if (needToken) {
            String validToken = JoliTokenManager.getValidAccessToken();
            if (validToken != null) {
                realHeaders.put("x-joli-token", validToken);
                realHeaders.put("x-joli-source", JoliEnv.getSettings().getSource());
            }
        }
        // set lang
        realHeaders.put("Accept-Language", LanguageProvider.getInstance().getLanguageTag());
        return realHeaders;
    }


    /**
     * Immutable snapshot of a transport label and whether that network counts as connected.
     */
    public static class NetworkInfo {
        public final String type;
        public final boolean connected;

        public NetworkInfo(String type, boolean connected) {
            this.type = type;
            this.connected = connected;
        }

        public String getType() {
            return type;
        }

        public boolean isConnected() {
            return connected;
        }
    }

    /**
     * Each call first makes sure the callback is registered. If a concurrent first call has set
     * the flag but not yet stored a value, currentNetwork is still null and an Unknown,
     * disconnected value is returned.
     */
    public static NetworkInfo getCurrentNetwork() {
        registerNetworkCallback();
        if (currentNetwork == null) {
            return new NetworkInfo("Unknown", false);
        }
        return currentNetwork;
    }

    /**
     * Classifies the network by transport. No capabilities gives OTHER and disconnected, and Wi-Fi
     * takes precedence when cellular is also present. Any other non-cellular transport gives OTHER
     * and connected, and cellular is refined through TelephonyManager's data network type.
     */
    public static NetworkInfo resolveNetworkInfo(Context context, Network network) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = cm.getNetworkCapabilities(network);
        if (nc == null) {
            return new NetworkInfo("OTHER", false);
        }
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return new NetworkInfo("WIFI", true);
        }
        if (!nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return new NetworkInfo("OTHER", true);
        }
        // getDataNetworkType can throw, for instance a SecurityException when the phone-state
        // permission is missing; that case falls through to a plain MOBILE label.
        try {
            String networkType;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                switch (tm.getDataNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS: // gsm
                    case TelephonyManager.NETWORK_TYPE_EDGE: // gsm
                        networkType = "";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA: // cdma
                        networkType = "";
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT: // cdma
                        networkType = "";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS: // 3g
                        networkType = "";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA: // 3g
                    case TelephonyManager.NETWORK_TYPE_HSDPA: // 3g
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // 3g
                        networkType = "";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP: // 3g
                        networkType = "";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE: // 4g
                        networkType = "";
                        break;
                    case TelephonyManager.NETWORK_TYPE_NR: // 5g
                        networkType = "";
                        break;
                    default:
                        networkType = "";
                        break;
                }
            } else {
                networkType = "";
            }
            return new NetworkInfo(networkType, true);
        } catch (Throwable e) {

        }
        return new NetworkInfo("MOBILE", true);
    }


    /**
     * getAndSet lets only the first caller proceed. Later calls return at once, even if that first
     * registration threw.
     */
    public static void registerNetworkCallback() {
        Context context = JoliEnv.getContext();
        if (callbackRegistered.getAndSet(true)) return;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The callback follows the system default network: onAvailable re-resolves its type and
        // onLost marks it NONE and disconnected.
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                setCurrentNetwork(getNetworkInfo(context, network));
            }

            @Override
            public void onLost(Network network) {
                setCurrentNetwork(new NetworkInfo("NONE", false));
            }
        });
        // Seeds currentNetwork at once, since the callback may not fire before this method
        // returns.
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) {
            currentNetwork = new NetworkInfo("NONE", false);
        } else {
            currentNetwork = resolveNetworkInfo(context, activeNetwork);
        }
    }

    /**
     * Receives the converted result of getAsync on the pool thread that ran the request.
     */
    public interface Callback {
        void onResult(app.result.Response response);
    }
}
