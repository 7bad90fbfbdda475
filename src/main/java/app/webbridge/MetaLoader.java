/*
 * Declares the service that gets game meta, either by URL or for an AppInfo from the server or the
 * cache, and the GameMeta value it produces. GameMeta is built from two JSON shapes: a server
 * record with a nested packageInfo object, read by parseFromPackageInfo, and the flat shape that
 * toJson writes and fromJson reads back. Each parser returns null instead of throwing, so callers
 * must check for null. MetaError pairs each failure with a stable code and a message.
 */
package app.webbridge;

import logging.JoliLogger;
import app.result.Response;
import app.result.ResultCallback;
import service.ServiceLocator;
import service.ServiceModule;
import session.ClientSession;

import org.json.JSONObject;

/**
 * Meta loader interface.
 */
public interface MetaLoader extends ServiceModule {

    /**
     * Resolved through ServiceLocator on every call.
     */
    static MetaLoader get() {
        return ServiceLocator.getService(MetaLoader.class);
    }

    /**
     * Gives its outcome back directly as a Response rather than through a callback.
     */
    Response fetchMeta(String url);

    /**
     * Reports through the ResultCallback instead of a return value, as fetchMetaFromCache does.
     */
    void fetchMetaFromServer(ClientSession context, HttpClient.AppInfo appInfo, ResultCallback callback);

    void fetchMetaFromCache(ClientSession context, HttpClient.AppInfo appInfo, ResultCallback callback);

    /** game meta. */
    class GameMeta {

        public final String id;
        public final String name;
        public final String icon;
        public final String md5;
        public final String version;
        public final String orientation;
        public final String packageUrl;
        public final long packageSize;
        public final String minJsSdkVersion;
        public final boolean inWhitelist;

        public final String progressFileUrl;

        public GameMeta(String id,
                        String name,
                        String icon,
                        String md5,
                        String version,
                        String orientation,
                        String packageUrl,
                        long packageSize,
                        boolean inWhitelist,
                        String progressFileUrl,
                        String minJsSdkVersion) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.md5 = md5;
            this.version = version;
            this.orientation = orientation;
            this.packageUrl = packageUrl;
            this.packageSize = packageSize;
            this.minJsSdkVersion = minJsSdkVersion;
            this.inWhitelist = inWhitelist;
            this.progressFileUrl = progressFileUrl;
        }

        /**
         * Required keys are gameId, name, logo, version and orientation at the top level, and
         * jPkgUrl inside packageInfo. A missing one throws, is logged as an error, and the method
         * returns null. md5 defaults to the empty string, packageSize to 0 and inWhitelist to
         * false. progressFileUrl and the SDK version (read from packageInfo as miniJSSdkVersion)
         * default to the empty string.
         */
        public static GameMeta parseFromPackageInfo(JSONObject json){
            try {
                JSONObject packageInfo = json.getJSONObject("packageInfo");
                return new GameMeta(json.getString("gameId"), json.getString("name"), json.getString("logo"), packageInfo.optString("md5", ""), json.getString("version"),
                        json.getString("orientation"), packageInfo.getString("jPkgUrl"), packageInfo.optLong("jPkgSize"), json.optBoolean("inWhitelist"), json.optString("progressFileUrl"), packageInfo.optString("miniJSSdkVersion"));

            }catch (Exception e){
                JoliLogger.errorWithThrowable("Meta", "parse meta info failed json=" + json + ", error=" + e.getMessage(), e);
            }
            return null;
        }

        /**
         * Reads the same flat keys that toJson writes, so toJson then fromJson round-trips a meta
         * whose required strings are non-null. The SDK version key here is minJsSDKVersion, not
         * the miniJSSdkVersion read inside packageInfo. Failures are logged as warnings and return
         * null.
         */
        public static GameMeta fromJson(JSONObject json) {
            try {
                return new GameMeta(json.getString("id"), json.getString("name"), json.getString("icon"), json.optString("md5", ""), json.getString("version"),
                        json.getString("orientation"), json.getString("packageUrl"), json.optLong("packageSize"), json.optBoolean("inWhitelist"), json.optString("progressFileUrl"), json.optString("minJsSDKVersion"));
            } catch (Exception e) {
                JoliLogger.warn("Meta", "parse meta info from jsonObj failed, json=" + json + ", error=" + e.getMessage());
                return null;
            }
        }

        /**
         * Only malformed text fails here, in the JSONObject constructor. A well-formed object with
         * missing keys gets null from fromJson, which catches its own exception.
         */
        public static GameMeta fromJsonString(String packageInfoJson) {
            try {
                return GameMeta.fromJson(new JSONObject(packageInfoJson));
            } catch (Exception e) {
                JoliLogger.warn("Meta", "parse meta info failed, json=" + packageInfoJson + ", error=" + e.getMessage());
                return null;
            }
        }

        public String getIcon() {
            return this.icon;
        }

        public String getId() {
            return this.id;
        }

        public String getMd5() {
            return this.md5;
        }

        public String getName() {
            return this.name;
        }

        public String getOrientation() {
            return this.orientation;
        }

        public String getPackageUrl() {
            return this.packageUrl;
        }

        public String getVersion() {
            return this.version;
        }

        public boolean isInWhitelist() {
            return this.inWhitelist;
        }

        /** Convert to JSONObject. */
        public JSONObject toJson() {
            // If a put fails, the error is logged and the object filled so far is still returned,
            // so the result is never null.
            JSONObject json = new JSONObject();
            try {
                json.put("id", this.id);
                json.put("name", this.name);
                json.put("icon", this.icon);
                json.put("version", this.version);
                json.put("md5", this.md5);
                json.put("packageUrl", this.packageUrl);
                // Written as a long, which matches the optLong read in fromJson.
                json.put("packageSize", this.packageSize);
                json.put("orientation", this.orientation);
                json.put("minJsSDKVersion", this.minJsSdkVersion);
                json.put("inWhitelist", this.inWhitelist);
                json.put("progressFileUrl", this.progressFileUrl);
            } catch (Exception e) {
                JoliLogger.errorWithThrowable("Meta", "Error creating JSON", e);
            }
            return json;
        }
    }

    /** Meta load error enum. */
    enum MetaError {

        /** Meta not found. */
        META_NOT_FOUND("META_1000", "meta not found"),

        /** Meta request failed. */
        META_REQUEST_FAILED("META_1001", "meta request failed"),

        /** Meta parse failed. */
        META_PARSE_FAILED("META_1002", "meta parse failed"),

        META_INVALID("META_1003", "meta invalid"),

        META_EXPIRED("META_1004", "meta expired"),;

        /**
         * code is the stable identifier, for example META_1002 for a parse failure; msg is the
         * readable text.
         */
        private final String code;
        private final String msg;

        MetaError(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
