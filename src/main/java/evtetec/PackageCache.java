/*
 * Manages the on-disk package cache under the SDK's external directory. It holds a local folder
 * with one subfolder per mpId, containing main.jpkg and meta.json, plus a tmp folder. Downloaded
 * packages enter through copyToLocalPkgFile, which keeps a file only if its MD5 matches, and
 * updateLocalMetaFile writes the meta beside it. cleanPackagesAsync empties tmp when no
 * NetStreamLoader instance exists, then trims local folders oldest first down to the count from
 * getCacheConfig, skipping ids the AliveChecker reports as alive. requestMetaInfo fetches and
 * parses the meta for one mpId and reports the outcome to a callback.
 */
package evtetec;

import app.context.JoliEnv;
import app.http.NetClient;
import app.pkg.loader.NetStreamLoader;
import app.thread.AppExecutors;
import app.webbridge.MetaLoader.GameMeta;
import app.webbridge.MetaLoader.MetaError;
import session.BaseService;
import report.Reporter;
import app.result.Response;
import app.result.ResultCallback;
import config.ConfigCenter;
import logging.JoliLogger;
import util.FileUtil;
import util.Md5Util;
import api.UrlBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class PackageCache {

    /**
     * Filled lazily by getCacheConfig; volatile so the double-checked read there sees a fully
     * built CacheLimit. Because it is public, a value assigned here directly is used instead of
     * reading ConfigCenter.
     */
    public static volatile CacheLimit cacheConfig;

    /**
     * 如果传入了checker，尽量不删除正在使用的游戏，避免出现问题
     */
    public static void cleanPackages(AliveChecker checker) {
        // Trims only the local folder; tmp is handled by cleanTmp, and cleanPackagesAsync calls
        // both, tmp first.
        cleanLocalPackages(checker);
    }

    public static void cleanTmp(){
        cleanTmpDir();
    }

    /**
     * Keeps at most getMaxCount() entries in the local folder by deleting whole mpId folders,
     * oldest last-modified time first. A null checker deletes every selected entry. Otherwise
     * alive ids are skipped and no newer entry is taken in their place, so the folder can stay
     * above the limit.
     */
    public static void cleanLocalPackages(AliveChecker checker){
        File dir = getLocalDir();
        // list() gives null when the folder is missing or unreadable, which is handled like an
        // empty folder; getLocalDir does not create it.
        String[] mpIdLocal = dir.list();
        if (mpIdLocal != null && mpIdLocal.length > 0) {
            List<String> mpIdList = Arrays.asList(mpIdLocal);
            // Sorts ascending by modification time so the oldest entries come first; the list from
            // Arrays.asList is backed by the array and allows sorting in place.
            Collections.sort(mpIdList, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    return Long.compare(new File(dir.getAbsolutePath() + "/" +s1).lastModified(),new File(dir.getAbsolutePath() + "/" +s2).lastModified());
                }
            });
            // Example: 13 entries and a limit of 10 give 3, so indices 0 to 2, the three oldest,
            // become candidates; 8 entries give -2 and nothing is deleted.
            int deleteCnt = mpIdList.size() - getCacheConfig().getMaxCount();
            if(deleteCnt > 0){
                for (int i = 0; i < deleteCnt; i++) {
                    String mpId = mpIdList.get(i);
                    File deleteLocal = new File(dir.getAbsolutePath() + "/" + mpId);
                    JoliLogger.info("JoliMetaPkg", "prepare to clean: " + mpId+", "+deleteLocal.lastModified());
                    if (checker == null || !checker.isAlive(mpId)) {
                        JoliLogger.info("JoliMetaPkg", "mpId: " + mpId + " is not alive, try clean");
                        FileUtil.deleteRecursively(deleteLocal);
                    } else {
                        JoliLogger.info("JoliMetaPkg", "mpId: " + mpId + " is alive, skip clean");
                    }
                }
            }else {
                JoliLogger.info("JoliMetaPkg", "no need to clean local pkg,local mpIdList.size="+mpIdList.size());
            }
        }
    }

    /**
     * Does nothing while any NetStreamLoader instance exists, since a download may still be
     * writing into tmp. A non-empty tmp is moved aside by renaming it, then every sibling whose
     * name starts with tmp_ is deleted recursively.
     */
    public static void cleanTmpDir(){
        long curTime = System.currentTimeMillis();
        if (NetStreamLoader.instanceCount == 0){
            File tmpDir = getTmpDir();
            JoliLogger.info("JoliMetaPkg", "tryCleanPackage tmpDir: " + tmpDir.getAbsolutePath());
            String[] mpIdTmp = tmpDir.list();
            if (mpIdTmp != null && mpIdTmp.length > 0) {
                // Checked again right before the rename, so a loader created while the folder was
                // being listed stops the move.
                if (NetStreamLoader.instanceCount ==0 ){
                    // File drops the trailing slash, so .../mta_pkg/tmp becomes
                    // .../mta_pkg/tmp_<millis>, which the tmp_ scan below then deletes; getTmpDir
                    // recreates an empty tmp on its next call.
                    tmpDir.renameTo(new File(tmpDir.getAbsolutePath() + "_"+curTime));
                }
                // Covers only the listing and rename, not the recursive deletes below.
                long dur = System.currentTimeMillis() - curTime;
                JoliLogger.info("JoliMetaPkg", "clear tmp dir cost: " + dur + " ms");
            }
            File parentDir = tmpDir.getParentFile();
            if(parentDir !=null){
                File[] deleteTmps = parentDir.listFiles();
                if(deleteTmps != null){
                    for (File deleteTmp : deleteTmps) {
                        // Matches folders renamed by this or earlier runs; the live folder is
                        // named tmp, without the underscore, so it is kept.
                        if(deleteTmp.getName().startsWith("tmp_")){
                            FileUtil.deleteRecursively(deleteTmp);
                            JoliLogger.info("JoliMetaPkg", "delete tmp file: " + deleteTmp.getAbsolutePath()+" "
                            );

                        }
                    }
                }
            }
        }
    }


    /**
     * Removes only main.jpkg; the mpId folder and its meta.json stay. Failures are logged, not
     * thrown.
     */
    public static void deleteLocalPkgFile(String mpId){
        try {
            File expectLocalPkgFile = getLocalPkgFile(mpId);
            expectLocalPkgFile.delete();
        }catch (Exception e){
            JoliLogger.errorWithThrowable("JoliMetaPkg", "clearLocalPkgFile error:" + e, e);
        }
    }

    /**
     * 复制下载完成的游戏安装包文件到本地缓存目录
     */
    public static synchronized void copyToLocalPkgFile(String mpId,String targetMd5, final File inputFile) {
        final File targetFile = getLocalPkgFile(mpId);
        FileUtil.copyFile(inputFile, targetFile, true);
        // The hash is taken from the copied file, so a short or altered copy is caught as well as
        // a wrong download; targetMd5 must not be null.
        String compareMd5 = Md5Util.md5File(targetFile);
        if (!targetMd5.equals(compareMd5)) {
            JoliLogger.warn("JoliMetaPkg", "copyToLocalPkgFile fail: md5 not match, current: " + compareMd5 + ", should be: " + targetMd5
                            + " , " + Md5Util.md5File(inputFile) + " delete file: " + targetFile.getAbsolutePath()
            );
            // On a mismatch the copied file is removed, so fetchPackage later reports
            // PKG_NOT_FOUND instead of using it.
            targetFile.delete();
        }
    }

    /**
     * 获取 游戏缓存配置
     */
    public static CacheLimit getCacheConfig() {
        // Double-checked locking: ConfigCenter is read once, and later calls return the cached
        // limit without taking the lock.
        if (cacheConfig == null) {
            synchronized (PackageCache.class) {
                if (cacheConfig == null) {
                    // The default of 10 applies when cache_config is absent or has no
                    // maxCachedMpPkgCount key.
                    int maxCachedMpPkgCount = 10;
                    JSONObject configObj = ConfigCenter.getInstance().getObject("cache_config", null);
                    if(configObj != null){
                        maxCachedMpPkgCount = configObj.optInt("maxCachedMpPkgCount",10);
                    }
                    JoliLogger.info("JoliMetaPkg", "cacheConfig maxCachedMpPkgCount="+maxCachedMpPkgCount);
                    cacheConfig = new CacheLimit(maxCachedMpPkgCount);
                }
            }
        }
        return cacheConfig;
    }

    /**
     * Lets cleanLocalPackages ask whether an mpId is in use; returning true keeps that folder.
     */
    public interface AliveChecker {
        boolean isAlive(String mpId);
    }


    /**
     * Immutable holder for the number of mpId folders cleanLocalPackages keeps.
     */
    public static class CacheLimit {
        public final int maxCount;

        public int getMaxCount() {
            return maxCount;
        }

        public CacheLimit(int maxCount) {
            this.maxCount = maxCount;
        }
    }

    /**
     * 本地缓存的根目录
     */
    public static File getPkgRootDir() {
        // Each call checks for the root and creates it if needed, so callers can build paths under
        // it directly.
        File pkgRootDir = new File(JoliEnv.getExternalSdkDir().getAbsolutePath() + "/mta_pkg/");
        if (!pkgRootDir.exists()) {
            pkgRootDir.mkdirs();
        }
        return pkgRootDir;
    }

    /**
     * Per-package layout is mta_pkg/local/<mpId>/main.jpkg with meta.json beside it; neither path
     * helper creates the mpId folder.
     */
    public static File getLocalPkgFile(String mpId) {
        return new File(getPkgRootDir().getAbsolutePath() + "/" + "local" + "/" + mpId + "/main.jpkg");
    }

    public static File getLocalDir() {
        return new File(getPkgRootDir().getAbsolutePath() + "/" + "local" + "/");
    }

    public static File getLocalMetaFile(String mpId) {
        return new File(getPkgRootDir().getAbsolutePath() + "/" + "local" + "/" + mpId + "/meta.json");
    }

    public static File getTmpDir() {
        // Created on demand, which also restores tmp after cleanTmpDir has renamed it away.
        File tmpDir = new File(getPkgRootDir().getAbsolutePath() + "/" + "tmp" + "/");
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        return tmpDir;
    }


    /**
     * Replaces meta.json for meta.getId() by deleting any old file, creating the mpId folder and
     * writing meta.toJson(). Write errors are only logged, so the caller gets no signal. Being
     * synchronized on the class, it never runs at the same time as copyToLocalPkgFile.
     */
    public static synchronized void updateLocalMetaFile(final GameMeta meta) {
        File localMetaFile = getLocalMetaFile(meta.getId());
        if (localMetaFile.exists()) {
            localMetaFile.delete();
        }
        File parentFile = localMetaFile.getParentFile();
        if (parentFile != null) {
            parentFile.mkdirs();
        }
        try {
            FileUtil.writeString(localMetaFile, meta.toJson().toString());
        } catch (Exception e) {
            JoliLogger.errorWithThrowable("JoliMetaPkg", "updateLocalMetaFile failed " + e, e);
        }
    }

    /**
     * Sends sourceTag as the x-joli-source header. The callback gets META_REQUEST_FAILED for a
     * failed or empty response, and META_INVALID when code is not SUCCESS in any letter case. It
     * gets META_PARSE_FAILED for bad JSON, a missing code or data, or a null parse result, and
     * otherwise success with the GameMeta.
     */
    public static void requestMetaInfo(final String mpId, String sourceTag, final ResultCallback<GameMeta> callback) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("x-joli-source", sourceTag);
        NetClient.getAsync(UrlBuilder.build(mpId), headers, new NetClient.Callback() {
            @Override
            public void onResult(Response msg) {
                if (msg.isSuccess() && msg.getData() != null) {
                    app.http.Response result = (app.http.Response) msg.getData();
                    JoliLogger.info("JoliMetaPkg", "request meta info result: " + result.getBodyText());
                    try {
                        JSONObject json = result.asJson();
                        // 校验json格式，如果不成功则抛到下面catch
                        String code = json.getString("code");
                        // The error text appends the server's message field, or null when that
                        // field is absent.
                        if (!"SUCCESS".equalsIgnoreCase(code)) {
                            MetaError error = MetaError.META_INVALID;
                            callback.onResult(Response.error(error.getCode(), error.getMsg() + "," + json.opt("message"), null));
                            return;
                        }
                        // json 转meta对象
                        GameMeta gameMeta = GameMeta.parseFromPackageInfo(json.getJSONObject("data"));
                        if (gameMeta == null) {
                            // Thrown so the null case takes the same META_PARSE_FAILED path as a
                            // JSON error.
                            throw new Exception("Meta info is null");
                        }
                        callback.onResult(Response.success(gameMeta));
                    } catch (Exception e) {
                        MetaError error = MetaError.META_PARSE_FAILED;
                        JoliLogger.errorWithThrowable("JoliMetaPkg", "request meta info failed: " + e.getMessage(), e);
                        callback.onResult(Response.error(error.getCode(), error.getMsg() + "," + e.getMessage(), null));
                    }
                } else {
                    JoliLogger.warn("JoliMetaPkg", "request meta info failed: " + msg.getCode() + "," + msg.getMsg());
                    MetaError error = MetaError.META_REQUEST_FAILED;
                    callback.onResult(Response.error(error.getCode(), error.getMsg() + "," + msg.getCode() + "," + msg.getMsg(), null));
                }
            }
        });
    }

    /**
     * Runs on the app pool so file I/O stays off the caller's thread. Catching Throwable keeps any
     * failure inside the task, where it is logged and reported as clean_pkg_exception with the
     * session appId.
     */
    public static void cleanPackagesAsync(final AliveChecker checker){
        AppExecutors.postToPool(new Runnable() {
            @Override
            public void run() {
                try {
                    cleanTmp();
                    cleanPackages(checker);
                } catch (Throwable e) {
                    JoliLogger.errorWithThrowable("JoliMetaPkg", "tryCleanPackage error " + e, e);
                    Reporter.report(BaseService.getInstance().getSession().appId, "clean_pkg_exception", e.toString());
                }
            }
        });
    }
}
