/*
 * Returns a bundle's script text for a requested path. handle parses the params, parsePackageInfo
 * pulls a package name and version out of the path, and the service supplies the base bundle for
 * that version. The handler then returns that bundle's bootstrap or implementation content. Each
 * failing step returns error(-1), and a missing bundle also logs an analytics event.
 */
package jsapi.sync;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import analytics.Analytics;
import app.result.Response;
import app.webbridge.BundleProvider;
import app.webbridge.LoginService2;
import logging.JoliLogger;
import util.JsonUtil;

/**
 * 加载脚本同步 API 处理器。
 *
 */
public class LoadScriptSyncApiHandler extends SyncApiHandler {

    /**
     * 脚本包信息的正则表达式模式。
     */
    public static final Pattern PACKAGE_PATTERN = Pattern.compile("@jolibox/([^@]+)@([^/]+)");
    
    @Override
    public JSONObject handle(LoginService2.LoginServiceBase service, String params) {
        Response response = JsonUtil.parseJson(params);

        // Bad JSON or a missing path field stops here, before any bundle lookup.
        if (!response.isSuccess() || !((JSONObject) response.getData()).has("path")) {
            JoliLogger.error("LoadScriptSyncApiHandle", "params illegal " + params);
            return error(-1, "params illegal");
        }
 
        try {
            String path = ((JSONObject) response.getData()).getString("path");
            ScriptPackageInfo packageInfo = parsePackageInfo(path);
            
            if (packageInfo == null) {
                JoliLogger.error("LoadScriptSyncApiHandle","params illegal "+params);
                return error(-1, "params illegal,jsPackageAndVersion null");
            }

            String jsPackage = packageInfo.packageName;
            String version = packageInfo.version;
            // Only the version selects the bundle; the package name only picks which script inside
            // it is returned.
            BundleProvider.BundleInfo baseBundle = service.getBundle(version);
            if (baseBundle == null) {
                JoliLogger.error("LoadScriptSyncApiHandle","params illegal no basebundle " + params);
                Analytics.logEvent(service.getPage().tracker,"mp_match_basebundle_error",new HashMap<>());
                return error(-1, "params illegal,baseBundle:" + baseBundle);
            }
            // Records the version of the bundle that serves the page on the tracker before its
            // content is read.
            service.getPage().tracker.putParam("base_bundle_version", baseBundle.getVersion());

           String content;
            // This is an exact, case-sensitive match: only bootstrap gets the bootstrap script,
            // and any other name, such as Bootstrap or sdk, gets the implementation script.
            if ("bootstrap".equals(jsPackage)) {
                content = baseBundle.getBootstrapJsContent();
            } else {
                content = baseBundle.getImplementJsContent();
            }
            JoliLogger.info("LoadScriptSyncApiHandle","path:"+path+", packageName:"+jsPackage+", version:"+version+",content:"+content.length());
            return success(content);
        } catch (Exception e) {
            JoliLogger.error("LoadScriptSyncApiHandle", "Error processing script load: " + e.getMessage());
            return error(-1, "Error processing script: " + e.getMessage());
        }
    }

    /**
     * 从路径中解析包信息。
     *
     * @param path 包含包信息的路径
     * @return 如果解析成功则返回 ScriptPackageInfo，否则返回 null
     */
    public final ScriptPackageInfo parsePackageInfo(String path) {
        try {

            JoliLogger.info("LoadScriptSyncApiHandle",path);
            Matcher matcher = PACKAGE_PATTERN.matcher(path);
            if (matcher.find()) {
                String jsPackageAndVersion = matcher.group(1);
                String version = matcher.group(2);

                // A name or version made only of whitespace is rejected and returns null, just
                // like a path that does not match.
                if (jsPackageAndVersion != null && !jsPackageAndVersion.trim().isEmpty() &&
                    version != null && !version.trim().isEmpty()) {
                    return new ScriptPackageInfo(jsPackageAndVersion, version);
                }
            }
            return null;
        } catch (Exception e) {
            JoliLogger.error("LoadScriptSyncApiHandle", "Error extracting package info: " + e.getMessage());
            return null;
        }
    }

    /**
     * 用于保存包信息的不可变值类。
     */
    public static class ScriptPackageInfo {
        /**
         * Text captured before the @; it can contain slashes, because the pattern excludes only @.
         */
        public final String packageName;
        public final String version;

        public ScriptPackageInfo(String packageName, String version) {
            this.packageName = packageName;
            this.version = version;
        }
    }
}
