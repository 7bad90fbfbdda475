/*
 * Keeps packages bundled under the joli_inside assets available as runnable modules, and serves
 * the local meta file for a module id. preloadInside seeds the local meta and package file from
 * the assets when no local meta exists, then puts a ModuleEntry into the shared static map only if
 * the local package's MD5 matches the local meta. clearAll runs that preload for each asset
 * directory, and createRequest later looks entries up in the same map. downloadPackage copies a
 * fetched file into the package cache on a pool thread, while deletePackage rewrites the local
 * meta on the caller's thread.
 */
package preload;

import app.context.JoliEnv;
import app.pkg.loader.LocalPkgStreamLoader;
import app.thread.AppExecutors;
import app.webbridge.MetaLoader.GameMeta;
import app.webbridge.MetaLoader.MetaError;
import app.webbridge.PackageCache.NamePair;
import app.webbridge.PackageLoader;
import app.webbridge.PackageLoader.PackageManifest;
import app.webbridge.WebPackageService;
import session.ClientSession;
import report.Reporter;
import app.result.Response;
import logging.JoliLogger;
import evtetec.PackageCache;
import util.AssetUtils;
import util.FileUtil;
import util.Md5Util;
import util.VersionUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 预加载的包管理
 */
public class PreloadModuleImpl implements WebPackageService {
    /**
     * Static, so it is shared by every instance and thread. It is keyed by module id, filled by
     * preloadInside and read by createRequest.
     */
    public static final ConcurrentHashMap<String, ModuleEntry> loadedModules = new ConcurrentHashMap<>();


    /**
     * Synchronized on this instance, so preloads through the same object never interleave their
     * copy, hash and put steps.
     */
    public final synchronized void preloadInside(String mpId) {
        if (loadedModules.containsKey(mpId)) {
            JoliLogger.info("PreloadModuleImpl", "preload inside mpId:" + mpId + " already loaded");
        }
        try {
            //读取内置文件
            String assetMetaJson = AssetUtils.readAssetString("joli_inside/" + mpId + "/meta.json");
            // Any exception from reading or parsing the asset JSON ends the call in the catch
            // below, and nothing is registered for the id.
            GameMeta assetMeta = GameMeta.parseFromPackageInfo(new JSONObject(assetMetaJson));
            if (assetMeta == null) {
                JoliLogger.warn("PreloadModuleImpl", "preload inside mpId:" + mpId + " meta is null");
                return;
            }
            JoliLogger.info("PreloadModuleImpl", "preload inside mpId:" + mpId);

            //获取模块的本地包描述
            File localMetaFile = PackageCache.getLocalMetaFile(mpId);
            // On first run there is no local meta, so both the meta and main.jpkg are copied from
            // the assets. An existing local meta, such as one written by deletePackage, is left as
            // it is.
            if (!localMetaFile.exists()) {
                //本地包描述不存在，使用内置文件复制
                localMetaFile.getParentFile().mkdirs();
                FileUtil.writeString(localMetaFile, assetMeta.toJson().toString());
                File localPkgFile = PackageCache.getLocalPkgFile(mpId);
                // A package file that has no meta beside it is removed before the asset copy is
                // written to that path.
                if (localPkgFile.exists()) {
                    localPkgFile.delete();
                }
                AssetUtils.copyAssetToFile(JoliEnv.getContext(), "joli_inside/" + mpId + "/main.jpkg", localPkgFile);
            }

            // The meta is read back from disk instead of reusing assetMeta, so the freshly seeded
            // case and the existing case go through the same check.
            GameMeta localMeta = GameMeta.fromJsonString(FileUtil.readString(localMetaFile));
            // Registration is attempted only when VersionUtil.isVersionLower(asset version, local
            // version) returns true. When it returns false, or the local meta fails to parse,
            // nothing is put into the map for this id.
            if (localMeta != null && VersionUtil.isVersionLower(assetMeta.getVersion(), localMeta.getVersion())) {
                //本地包描述可用时，按版本比较结果校验本地包
                File localPkgFile = PackageCache.getLocalPkgFile(mpId);
                if (localPkgFile.exists()) {
                    // The whole local package file is hashed and compared, ignoring case, with the
                    // MD5 recorded in the local meta, not the one in the asset meta.
                    String assetMd5 = Md5Util.md5File(localPkgFile);
                    if (assetMd5.equalsIgnoreCase(localMeta.getMd5())) {
                        loadedModules.put(mpId, buildEntry(assetMeta, localMeta, localPkgFile));
                        JoliLogger.info("PreloadModuleImpl", "preload inside with local file:" + localPkgFile.getAbsolutePath());
                        return;
                    }
                    JoliLogger.warn("PreloadModuleImpl", "preload inside with local file  fail: md5 not match:" + assetMd5 + "," + assetMeta.getMd5());
                }
                JoliLogger.warn("PreloadModuleImpl", "preload inside with local file  fail: local file not exist" + assetMeta.getId());
            }
        } catch (Exception e) {
            JoliLogger.errorWithThrowable("PreloadModuleImpl", "preload inside mpId:" + mpId + " fail:" + e, e);
        }
    }


    /**
     * The stream loader is built from the asset meta's id and caches its files and loads its
     * header before the manifest takes it. The manifest's fields come from localMeta and the given
     * file's path and absolute path, and it is tagged PkgSource.REMOTE. The returned entry carries
     * localMeta.
     */
    public static ModuleEntry buildEntry(GameMeta assetMeta, GameMeta localMeta, File asetPkg) {
        LocalPkgStreamLoader pkgLoader = new LocalPkgStreamLoader(assetMeta.getId());
        pkgLoader.cacheAllFiles();
        pkgLoader.loadHeader();
        PackageManifest manifest = new PackageManifest(PackageLoader.PkgSource.REMOTE, localMeta.getId(), localMeta.getVersion(), localMeta.getPackageUrl(), asetPkg.getPath(), asetPkg.getAbsolutePath(), pkgLoader);
        return new ModuleEntry(localMeta, manifest);
    }


    @Override
    public Response getPackageFile(String mpid) {
        try {
            // Starts as META_NOT_FOUND and becomes META_PARSE_FAILED when the file exists but
            // GameMeta.fromJsonString returns null. A successful parse returns the meta itself.
            MetaError metaError = MetaError.META_NOT_FOUND;
            File metaFile = PackageCache.getLocalMetaFile(mpid);
            JoliLogger.info("PreloadModuleImpl", "load local meta file: " + metaFile.getAbsolutePath() + "," + metaFile.exists());
            if (!metaFile.exists()) {
                return Response.error(metaError.getCode(), metaError.getMsg(), null);
            } else {
                GameMeta meta = GameMeta.fromJsonString(FileUtil.readString(metaFile));
                if (meta == null) {
                    metaError = MetaError.META_PARSE_FAILED;
                    return Response.error(metaError.getCode(), metaError.getMsg(), null);
                } else {
                    return Response.success(meta);
                }
            }
        } catch (Exception e) {
            // Any exception, for example a failed read, becomes an error response with code -1 and
            // the exception text.
            return Response.error("-1", "unknown error:" + e.toString(), null);
        }
    }

    @Override
    public void downloadPackage(final ClientSession session, final GameMeta meta, final NamePair pkg) {
        // The copy runs on the shared pool, so the method returns before it completes. Failures
        // are logged and reported under the session id and never reach the caller.
        AppExecutors.postToPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // pkg's name is the downloaded file; the cached copy must match the meta's MD5.
                    PackageCache.copyToLocalPkgFile(meta.getId(), meta.getMd5(), new File(pkg.getName()));
                } catch (Throwable e) {
                    JoliLogger.errorWithThrowable("PreloadModuleImpl", "updateLocalPkg fail:" + e, e);
                    Reporter.report(session.sessionId, "updateLocalPkg_fail", e.toString());
                }

            }
        });
    }

    @Override
    public void deletePackage(ClientSession session, GameMeta meta) {
        try {
            // Writes the given meta as the local meta file, which preloadInside later reads back.
            // Errors are logged and reported, not thrown.
            PackageCache.updateLocalMetaFile(meta);
        } catch (Throwable e) {
            JoliLogger.errorWithThrowable("PreloadModuleImpl", "updateLocalMeta fail:" + e, e);
            Reporter.report(session.sessionId, "updateLocalMeta_fail", e.toString());
        }
    }

    @Override
    public void clearAll() {
        // Each name under joli_inside is taken as a module id and preloaded in turn. An exception
        // for one id is caught inside preloadInside, so later ids still run.
        List<String> mpids = AssetUtils.listAssets("joli_inside");
        for (String mpid : mpids) {
            preloadInside(mpid);
        }
    }

    @Override
    public ModuleEntry createRequest(String mpcode) {
        // Returns null for any id that preloadInside has not registered, including ids whose
        // version or MD5 check did not pass.
        if (loadedModules.containsKey(mpcode)) {
            return loadedModules.get(mpcode);
        } else {
            return null;
        }
    }

}
