/*
 * Serves the JS SDK script for requests whose path ends in .iife.js and keeps local copies of that
 * SDK current. At construction it subscribes to the "native_jssdk_config" remote config. It then
 * scans two directories whose subdirectories are named by version: inner bundles extracted from
 * asset zips, and update bundles downloaded earlier. A bundle is accepted only when the bootstrap,
 * implement and sdk files listed in its manifest.json match their MD5 sums. resolvePath reads the
 * wanted version from the URL and asks loadBundle, which prefers the update bundle when its major
 * version matches and otherwise picks an inner bundle with the same major version. When the config
 * changes, unload downloads, verifies and installs the configured version on a pool thread, and
 * release deletes update directories for other versions.
 */
package app.jssdk;

import app.webbridge.BundleProvider;

import app.result.Response;

import session.BaseService;
import session.ClientSession;

import android.net.Uri;

import app.context.JoliEnv;
import app.http.NetClient;
import app.thread.AppExecutors;
import logging.JoliLogger;
import report.Reporter;
import config.ConfigCenter;
import config.ConfigListener;

import util.AssetUtils;
import util.FileUtil;
import util.Md5Util;
import util.ZipUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 管理jssdk信息
 */
public class JssdkModuleImpl implements BundleProvider {

    // 用于解析URL的正则表达式
    public static final Pattern URL_PATTERN = Pattern.compile("@jolibox/([^@]+)@([^/]+)");

    /**
     * Static, so it is shared by all instances; it holds what registerListener returned and is
     * replaced on each change. loadUpdateBundles, release and unload read it through getConfig,
     * and each treats null as "no remote version".
     */
    public static JSONObject config;

    public JssdkModuleImpl() {
        // Must run before loadUpdateBundles below, which reads config to pick the update bundle;
        // the two directory fields must likewise be set before either loader runs.
        registerConfigListener();
        baseBundleDir = new File(JoliEnv.getExternalSdkDir().getAbsolutePath() + "/basebundle/");
        innerBaseBundleDir = new File(JoliEnv.getExternalSdkDir().getAbsolutePath() + "/inner_basebundle/");

        // Also extracts any asset zips not yet present, so this can do disk work on the
        // constructing thread.
        innerBaseBundles = loadInnerBundles();
        updateBaseBundles = loadUpdateBundles();
    }

    public static void registerConfigListener() {
        // Stores the current value at registration time; the listener below overwrites it whenever
        // the remote config changes.
        config = ConfigCenter.getInstance().registerListener("native_jssdk_config", new ConfigListener() {
            @Override
            public void onConfigChanged(JSONObject newConfig) {
                JoliLogger.info("JSSDKModuleImpl", "base bundle update config:" + newConfig);
                config = newConfig;
                // The new config is stored first because unload reads it through getConfig on a
                // pool thread; for this class unload is what downloads the new version.
                BundleProvider.get().unload(BaseService.getInstance());
            }
        });
    }

    @Override
    public String resolvePath(ClientSession session, Uri uri) {
        String url = uri.toString();

        // The query string is cut off before the suffix test, so "x.iife.js?v=2" still matches;
        // any other URL returns null.
        if (url.split("\\?")[0].endsWith(".iife.js")) {
            // Stays empty when the URL carries no @jolibox/name@version part, which lets
            // loadBundle accept any bundle.
            String targetJssdkVersion = "";
            ModuleInfo bundleInfo = parseBundleInfo(url);
            if (bundleInfo != null) {
                targetJssdkVersion = bundleInfo.version;
            }
            BundleProvider.BundleInfo baseBundle = loadBundle(BaseService.getService(session), targetJssdkVersion);
            if (baseBundle != null) {
                JoliLogger.info("JSSDKModuleImpl", "checkOrLoadIIFEByUri,use baseBundle content:" + baseBundle.getType() + " " + baseBundle.getBootstrapJsContent());
                // Returns the script text itself, taken from the sdk file in the manifest, not a
                // file path.
                return baseBundle.getIifeContent();
            }
        }
        return null;
    }

    /**
     * 从URL中解析包名和版本信息
     * @param url 要解析的URL
     * @return 如果解析成功返回ModuleInfo对象，否则返回null
     */
    public final ModuleInfo parseBundleInfo(String url) {
        try {
            Matcher matcher = URL_PATTERN.matcher(url);
            if (!matcher.find()) {
                return null;
            }

            String name = matcher.group(1);
            String version = matcher.group(2);

            // 验证提取的内容是否有效
            if (name == null || name.trim().isEmpty() ||
                version == null || version.trim().isEmpty()) {
                // A name or version made only of blanks is treated the same as no match.
                return null;
            }

            return new ModuleInfo(name, version);
        } catch (Exception e) {
            // Any exception while matching yields null, the same result as no match.
            return null;
        }
    }

    /**
     * 模块信息类，用于存储解析出的包名和版本
     */
    public static class ModuleInfo {
        /**
         * Package name from group 1 of URL_PATTERN.
         */
        public final String name;
        /**
         * Version text from group 2, compared by its first dot-separated part only.
         */
        public final String version;

        public ModuleInfo(String name, String version) {
            this.name = name;
            this.version = version;
        }

    }

    // -----------------vvvvvvvvvv 远程更新jssdk的能力 vvvvvvvvvv------------------
    public final File baseBundleDir;
    public final File innerBaseBundleDir;

    // key: version
    public final ConcurrentHashMap innerBaseBundles;
    /**
     * Both maps are keyed by version directory name and hold BundleInfo values. updateBaseBundles
     * has at most one entry, because loadUpdateBundles puts one and unload clears before it puts.
     * Concurrent maps are used because unload writes from a pool thread while loadBundle reads.
     */
    public final ConcurrentHashMap updateBaseBundles;

    /**
     * 加载base bundle. 优先使用更新目录下的最新版本
     * @param targetJssdkVersion 目标jssdk版本，用于决策加载哪个baseBundle, 为空则随便加载
     * @return 可用的baseBundle, 没有可用的返回null
     */
    @Override
    public BundleInfo loadBundle(BaseService base, String targetJssdkVersion) {
        BundleInfo bundle = null;
        // 优先使用更新目录下的
        if (!updateBaseBundles.isEmpty() && !isForceUpdate()) {
            if (!updateBaseBundles.isEmpty()) {
                // Takes the single update bundle, if there is one.
                bundle = (BundleInfo) updateBaseBundles.values().iterator().next();
            }
            if (bundle != null) {
                // An empty target means no version check is done, so the update bundle is used as
                // is.
                if (targetJssdkVersion.isEmpty()) {
                    return bundle;
                }
                // Only the major parts are compared. Example: bundle "2.0.5" with target "2.1.0"
                // compares "2" to "2" and is used; with target "3.0.0" the code falls through to
                // the inner bundles.
                String[] bootstrapVersion = bundle.getVersion().split("\\.");
                String[] targetJssdkVersion1 = targetJssdkVersion.split("\\.");
                if (bootstrapVersion.length > 0 && targetJssdkVersion1.length > 0 && bootstrapVersion[0].equals(targetJssdkVersion1[0])) {
                    return bundle;
                } else {
                    JoliLogger.info("JSSDKModuleImpl", "local baseBundle major version is not same as targetJssdkVersion,update");
                }
            }
        }

        // 如果更新目录下的最新版本不存在或者强制更新，使用内置的
        JoliLogger.info("JSSDKModuleImpl", "use inner baseBundle... " + targetJssdkVersion);
        // With no valid inner bundle there is nothing to fall back to, so null is returned and
        // resolvePath returns null.
        if (innerBaseBundles.isEmpty()) {
            JoliLogger.error("JSSDKModuleImpl", "no base bundle");
            return null;
        }
        if (targetJssdkVersion.isEmpty()) {
            // The map's iteration order is not defined, so with several inner bundles any one of
            // them may be chosen.
            bundle = (BundleInfo) innerBaseBundles.values().iterator().next();
        } else {
            // Example: target "1.4.2" gives "1", which matches an inner key "1.0.0"; a key with no
            // dot is compared as a whole.
            String targetVersionMajor = targetJssdkVersion.split("\\.")[0];
            bundle = null;
            for (Map.Entry<String, BundleInfo> entry : (Set<Map.Entry<String, BundleInfo>>) innerBaseBundles.entrySet()) {
                if (targetVersionMajor.equals(entry.getKey().split("\\.")[0])) {
                    bundle = (BundleInfo) entry.getValue();
                    break;
                }
            }
            if (bundle == null) {
                JoliLogger.error("JSSDKModuleImpl", "innerBaseBundleMap is empty, no available baseBundle,return fake baseBundle");
                // No inner bundle has the same major version, so null is returned.
                return null;
            }
        }
        return bundle;
    }

    /**
     * 解压内置的basebundle.
     */
    public final void extractInnerBundle(String assetZipPath, String targetDirPath) {
        try {
            // A failure is only logged; the bundle then stays missing after the reload in
            // loadInnerBundles.
            ZipUtils.extractFromAssets(JoliEnv.getContext(), assetZipPath, targetDirPath);
        } catch (Throwable throwable) {
            JoliLogger.errorWithThrowable("JSSDKModuleImpl", "extractInnerBaseBundles error", throwable);
        }
    }

    public final boolean isForceUpdate() {
        // Because this returns false, whether loadBundle uses the update bundle depends only on
        // the map being non-empty.
        return false;
    }


    public final JSONObject getConfig() {
        return config;
    }

    /**
     * 读取内置的jssdk版本信息
     */
    public final ConcurrentHashMap loadInnerBundles() {
        // Directories already extracted are read and verified first, keyed by directory name.
        ConcurrentHashMap bundles = loadBundles(innerBaseBundleDir.getAbsolutePath(), BundleProvider.BundleType.INNER);
        if (bundles.isEmpty()) {
            // 空说明没有解压，此时需要解压
            JoliLogger.info("JSSDKModuleImpl", "inner baseBundle empty, should extract");
        }
        List assets = AssetUtils.listAssets("basebundle", "zip");
        boolean extract = false;
        if (!assets.isEmpty()) {
            Iterator it = assets.iterator();
            while (it.hasNext()) {
                String baseBundle = (String) it.next();
                // The ".zip" suffix is stripped to give the key, e.g. "1.2.0.zip" gives "1.2.0".
                // The zip is extracted only when no verified bundle has that name, so a directory
                // that failed its MD5 check is extracted again.
                String assetZipName = baseBundle.substring(0, baseBundle.lastIndexOf("."));
                if (!bundles.containsKey(assetZipName)) {
                    JoliLogger.info("JSSDKModuleImpl", "prepare extract inner baseBundle " + assetZipName);
                    extractInnerBundle("basebundle/" + baseBundle, innerBaseBundleDir.getAbsolutePath() + "/" + assetZipName);
                    extract = true;
                }
            }
        } else {
            JoliLogger.warn("JSSDKModuleImpl", "inner baseBundle empty...");
        }

        if (extract) {
            // 重新加载内置的
            bundles = loadBundles(innerBaseBundleDir.getAbsolutePath(), BundleProvider.BundleType.INNER);
        }

        // 清理目录中在zip包中不存在的 但是冗余多余的
        String[] allDirList = innerBaseBundleDir.list();
        if (allDirList != null) {
            String[] dirList = allDirList;
            int count = allDirList.length;

            for (int index = 0; index < count; ++index) {
                String dirName = dirList[index];
                if (!bundles.containsKey(dirName)) {
                    JoliLogger.info("JSSDKModuleImpl", "inner baseBundle " + dirName + " not in asset,delete");
                    FileUtil.deleteRecursively(new File(innerBaseBundleDir.getAbsolutePath() + "/" + dirName));
                }
            }
        }
        return bundles;
    }

    /**
     * 读取更新后的jssdk版本信息
     */
    public final ConcurrentHashMap loadUpdateBundles() {
        // Only the version named in the config is adopted; other downloaded directories are
        // ignored here and deleted by release.
        ConcurrentHashMap updateBundles = new ConcurrentHashMap();
        JSONObject config = getConfig();
        if (config == null) {
            // With no config, the update map stays empty and loadBundle falls back to the inner
            // bundles.
            return updateBundles;
        }
        String currentVersion = config.optString("version");
        if (currentVersion.isEmpty()) {
            return updateBundles;
        } else {
            Map bundles = loadBundles(baseBundleDir.getAbsolutePath(), BundleProvider.BundleType.UPDATE);
            BundleInfo targetBundle = (BundleInfo) bundles.get(currentVersion);
            if (targetBundle != null) {
                updateBundles.put(currentVersion, targetBundle);
            }
            return updateBundles;
        }
    }

    /**
     * 从manifest中解析出baseBundle信息
     * @param baseBundlePath 本地路径
     * @param versionName 版本号
     * @param bundleType 更新包本地信息还是内置的包
     * @param manifest json
     * @return 解析结果
     */
    public final Response<BundleInfo> parseBundle(File baseBundlePath, String versionName, BundleProvider.BundleType bundleType, JSONObject manifest) {
        try {
            // The manifest must hold js.bootstrap, js.implement and js.sdk, each with md5 and a
            // path relative to the bundle directory. A missing key throws JSONException, which the
            // catch below turns into an error response.
            JSONObject js = manifest.getJSONObject("js");

            JSONObject bootstrap = js.getJSONObject("bootstrap");
            JSONObject implement = js.getJSONObject("implement");
            JSONObject iife = js.getJSONObject("sdk");

            String bootstrapMd5 = bootstrap.getString("md5");
            String implementMd5 = implement.getString("md5");
            String iifeMd5 = iife.getString("md5");

            String bootstrapFilePath = bootstrap.getString("path");
            File bootstrapFile = new File(baseBundlePath.getAbsolutePath() + "/" + bootstrapFilePath);

            String implementFilePath = implement.getString("path");
            File implementFile = new File(baseBundlePath.getAbsolutePath() + "/" + implementFilePath);

            String iifeFilePath = iife.getString("path");
            File iifeFile = new File(baseBundlePath.getAbsolutePath() + "/" + iifeFilePath);

            // The files are checked in order, bootstrap then implement then sdk, and the first
            // mismatch returns an error without reading the contents.
            String fileMd5 = Md5Util.md5File(bootstrapFile);
            if (!bootstrapMd5.equals(fileMd5)) {
                JoliLogger.error("JSSDKModuleImpl", "bootstrap file md5 check fail.");
                return Response.error("-1", "bootstrap file md5 check fail. fileMd5 " + fileMd5, null);
            }

            fileMd5 = Md5Util.md5File(implementFile);
            if (!implementMd5.equals(fileMd5)) {
                JoliLogger.error("JSSDKModuleImpl", "implement file md5 check fail. fileMd5 " + fileMd5);
                return Response.error("-1", "implement file md5 check fail. fileMd5 " + fileMd5, null);
            }

            fileMd5 = Md5Util.md5File(iifeFile);
            if (!iifeMd5.equals(fileMd5)) {
                JoliLogger.error("JSSDKModuleImpl", "iife file md5 check fail. fileMd5 " + fileMd5);
                return Response.error("-1", "iife file md5 check fail. fileMd5 " + fileMd5, null);
            }
            // All three scripts are read fully into memory, so later requests never go back to
            // disk.
            BundleInfo bundle = new BundleInfo(versionName, bundleType, FileUtil.readString(bootstrapFile), FileUtil.readString(implementFile), FileUtil.readString(iifeFile));
            return Response.success(bundle);
        } catch (Exception e) {
            // An unreadable file also ends up here, since md5File or readString failures are
            // caught as exceptions.
            return Response.error("-1", "Failed to parse base bundle: " + e.getMessage(), null);
        }
    }

    /**
     * 加载基础包
     * @param baseBundlePath 基础包目录
     * @param bundleType 更新包本地信息还是内置的包
     * @return bundles
     */
    public final ConcurrentHashMap loadBundles(String baseBundlePath, BundleProvider.BundleType bundleType) {
        // Each subdirectory name is taken as a version. A failure in one entry is logged and
        // skipped so the other entries still load; a missing directory gives an empty map.
        ConcurrentHashMap bundles = new ConcurrentHashMap();
        File directory = new File(baseBundlePath);
        if (!directory.exists()) {
            return bundles;
        }
        String[] allDirList = directory.list();
        if (allDirList == null) {
            return bundles;
        }
        String[] dirList = allDirList;
        int count = allDirList.length;

        for (int index = 0; index < count; ++index) {
            String versionName = dirList[index];
            try {
                JoliLogger.info("JSSDKModuleImpl", "process base bundle,versionName:" + versionName + "," + directory.getAbsolutePath() + "/" + versionName);
                File baseBundleDir = new File(directory.getAbsolutePath() + "/" + versionName);
                // Plain files in the bundle directory are skipped with a warning.
                if (!baseBundleDir.isDirectory()) {
                    JoliLogger.warn("JSSDKModuleImpl", "local baseBundle illegal,dirName:" + versionName + " is not a dir");
                } else {
                    // A missing or malformed manifest throws and is caught per entry below.
                    String manifestStr = FileUtil.readString(new File(baseBundleDir.getAbsolutePath() + "/manifest.json"));
                    JSONObject manifest = new JSONObject(manifestStr);
                    Response<BundleInfo> baseBundleResponse = parseBundle(baseBundleDir, versionName, bundleType, manifest);
                    if (!baseBundleResponse.isSuccess() || baseBundleResponse.getData() == null) {
                        JoliLogger.warn("JSSDKModuleImpl", "local baseBundle illegal,dirName:" + versionName);
                    } else {
                        BundleInfo baseBundle = baseBundleResponse.getData();
                        bundles.put(versionName, baseBundle);
                    }
                }
            } catch (Throwable throwable) {
                JoliLogger.errorWithThrowable("JSSDKModuleImpl", "process local baseBundle error," + baseBundlePath + "," + versionName + " " + throwable.toString(), throwable);
            }
        }

        return bundles;
    }

    @Override
    public void release() {
        // Runs on a pool thread and removes every update directory except the configured version;
        // plain files are kept, and nothing is deleted without a config version.
        AppExecutors.postToPool(new Runnable() {
            @Override
            public void run() {
                try {
                    //清理其它版本
                    JSONObject config = getConfig();
                    if (config != null) {
                        String currentVersion = config.optString("version");
                        if (!currentVersion.isEmpty()) {
                            File[] files = baseBundleDir.listFiles();
                            if (files != null) {
                                for (File child : files) {
                                    if (child.isDirectory() && !currentVersion.equals(child.getName())) {
                                        FileUtil.deleteRecursively(child);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    JoliLogger.errorWithThrowable("JSSDKModuleImpl", "tryClean jssdk fail:" + e.toString(), e);
                }
            }
        });
    }

    @Override
    public void unload(BaseService base) {
        // Runs on a pool thread: download the configured zip, check its MD5, unzip it, verify it
        // with parseBundle, then make it the only update bundle.
        AppExecutors.postToPool(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    JSONObject config = getConfig();
                    JoliLogger.info("JSSDKModuleImpl", "remote jssdk config:" + config);
                    if (null == config) {
                        return;
                    }
                    // getString throws when "version" is absent, which sends control to the
                    // report-and-clean catch below.
                    String newVersion = config.getString("version");

                    // A version that is already loaded and verified is not downloaded again.
                    if (updateBaseBundles.containsKey(newVersion)) {
                        JoliLogger.info("JSSDKModuleImpl", "remote jssdk config is same as local,skip update");
                        return;
                    }

                    String newZipUrl = config.getString("zipUrl");
                    String newMd5 = config.getString("md5");
                    File tempDir = new File(baseBundleDir.getAbsolutePath() + "/" + newVersion + "/");
                    // Comparing canonical paths rejects any version that does not resolve to a
                    // direct child of baseBundleDir, such as "../x" or "a/b", before anything is
                    // written.
                    if (!baseBundleDir.getCanonicalFile().equals(tempDir.getCanonicalFile().getParentFile())) {
                        throw new Exception("illegal jssdk version:" + newVersion);
                    }

                    // A leftover directory from an earlier attempt is removed so that unzipping
                    // starts empty.
                    if (tempDir.exists()) {
                        FileUtil.deleteRecursively(tempDir);
                    }
                    // path is set only after the directory check, so the catch below deletes only
                    // a directory inside baseBundleDir.
                    path = tempDir.getAbsolutePath();
                    tempDir.mkdirs();
                    // 下载到当前版本目录下
                    File zipFile = new File(tempDir.getAbsolutePath() + "/basebundle.zip");
                    // The whole response body is held in memory before it is written.
                    app.http.Response baseBundleResponse = NetClient.get(newZipUrl, null);
                    byte[] netZip = baseBundleResponse.getBodyBytes();
                    FileUtil.writeBytes(zipFile, netZip);

                    // 校验md5
                    String md5 = Md5Util.md5File(zipFile);
                    if (!newMd5.equals(md5)) {
                        JoliLogger.error("JSSDKModuleImpl", "remote jssdk zip verify fail, skip update");
                        throw new Exception("remote jssdk verify md5 fail, skip update,remoteMd5 " + newMd5 + ", fileMd5 " + md5);
                    }
                    File zipFileParentFile = zipFile.getParentFile();
                    if (zipFileParentFile != null) {
                        zipFileParentFile.mkdirs();
                    }
                    FileUtil.writeBytes(zipFile, netZip);

                    //解压到当前版本目录下
                    ZipUtils.unzip(zipFile, tempDir);

                    String manifestStr = FileUtil.readString(new File(tempDir.getAbsolutePath() + "/manifest.json"));
                    JSONObject manifest = new JSONObject(manifestStr);
                    // Applies the same per-file MD5 checks used for bundles found on disk at
                    // startup.
                    Response<BundleInfo> baseBundleResponse1 = parseBundle(tempDir, newVersion, BundleProvider.BundleType.UPDATE, manifest);
                    if (!baseBundleResponse1.isSuccess()) {
                        throw new Exception(baseBundleResponse1.getMessage());
                    }
                    BundleInfo bundle = (BundleInfo) baseBundleResponse1.getData();
                    if (bundle == null) {
                        throw new Exception("base bundle is null");
                    }
                    // Clearing before putting keeps the rule of a single update entry; later
                    // loadBundle calls see the new version.
                    updateBaseBundles.clear();
                    updateBaseBundles.put(newVersion, bundle);
                    JoliLogger.info("JSSDKModuleImpl", "update jssdk success");
                } catch (Exception e) {
                    // Reports the error under the session's appId and removes the partial
                    // directory, so a failed attempt leaves nothing for loadUpdateBundles to find.
                    Reporter.report(base.getSession().appId, "update_unknown_error", e.toString());
                    if (path != null) {
                        File tempDir = new File(path);
                        if (tempDir.exists()) {
                            FileUtil.deleteRecursively(tempDir);
                        }
                    }
                    JoliLogger.errorWithThrowable("JSSDKModuleImpl", "tryUpdate jssdk fail:" + e.toString(), e);
                }
            }
        });
    }
    // -----------------^^^^^^^^^^^ 远程更新jssdk的能力 ^^^^^^^^^^^------------------
}
