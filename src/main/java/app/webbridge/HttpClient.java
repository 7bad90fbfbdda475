/*
 * Service interface looked up through ServiceLocator. fetchResponse turns a launch URL into a
 * response that wraps the parsed launch details, while request gives a Call whose execute returns
 * those details as an AppInfo. HttpResponse adds nothing to AppInfo, so both carry the same
 * fields.
 */
package app.webbridge;

import app.result.Response;
import service.ServiceLocator;
import service.ServiceModule;

/** Reads what a launch URL asks for: the mini-game, its mode and the host token it carries. */
public interface HttpClient extends ServiceModule {

    static HttpClient get() {
        // Each call asks the locator again; nothing is cached here.
        return ServiceLocator.getService(HttpClient.class);
    }

    /** Fails when the URL names no mini-game. */
    Response<HttpResponse> fetchResponse(String url);

    Call request(String url);

    /**
     * Keeps building a request apart from running it; execute yields the parsed details.
     */
    interface Call {
        AppInfo execute();
    }

    /** What a launch URL asks for. */
    class AppInfo {
        public final String appId;
        public final String schema;
        public final String body;
        public final String path;
        public final boolean showCapsuleButton;
        public final String mode;
        /**
         * The orientation and debug flags have no getters and are read from the public fields.
         */
        public final boolean landscape;
        public final boolean debug;

        public AppInfo(String appId, String schema, String body, String path, boolean showCapsuleButton, String mode, boolean landscape, boolean debug) {
            this.appId = appId;
            this.schema = schema;
            this.body = body;
            this.path = path;
            this.showCapsuleButton = showCapsuleButton;
            this.mode = mode;
            this.landscape = landscape;
            this.debug = debug;
        }

        public String getAppId() {
            return appId;
        }

        public String getSchema() {
            return schema;
        }

        /** The host token (valreTo) the URL carries. */
        public String getBody() {
            return body;
        }

        public boolean isShowCapsuleButton() {
            return showCapsuleButton;
        }

        public String getMode() {
            return mode;
        }

        @Override
        public String toString() {
            // Prints only appId, schema and mode, which leaves the token held in body out of logs.
            return "AppInfo{appId='" + appId + "', schema='" + schema + "', mode='" + mode + "'}";
        }
    }

    /**
     * Exists only so fetchResponse can name its own type; it stores the same eight values.
     */
    class HttpResponse extends AppInfo {
        public HttpResponse(String appId, String schema, String body, String path, boolean showCapsuleButton, String mode, boolean landscape, boolean debug) {
            super(appId, schema, body, path, showCapsuleButton, mode, landscape, debug);
        }
    }
}
