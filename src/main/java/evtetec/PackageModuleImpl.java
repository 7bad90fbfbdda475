/*
 * Implements PackageLoader with two routes to a package. loadPackage streams the package from
 * meta's URL through a NetStreamLoader and relays progress and lifecycle events to the given
 * PackageCacheLoader. Once the header is ready, it hands that loader a PackageManifest built
 * around the same stream loader. fetchPackage uses the cached main.jpkg from PackageCache instead,
 * accepting it only when its MD5 equals meta's and its header reads back, and returns a manifest
 * backed by a LocalPkgStreamLoader.
 */
package evtetec;

import app.pkg.loader.LocalPkgStreamLoader;
import app.pkg.loader.NetStreamLoader;
import app.webbridge.MetaLoader.GameMeta;
import app.webbridge.PackageCache.CachedPackage;
import app.webbridge.PackageCache.NamePair;
import app.webbridge.PackageCache.PackageCacheListener;
import app.webbridge.PackageCache.PackageCacheLoader;
import app.webbridge.PackageLoader;
import app.webbridge.PackageLoader.PackageError;
import app.webbridge.PackageLoader.PackageManifest;
import app.webbridge.PackageLoader.PkgSource;
import app.webbridge.WebPackageService;
import session.ClientSession;
import app.result.Response;
import app.result.Result;
import logging.JoliLogger;
import util.Md5Util;

import java.io.File;

public class PackageModuleImpl implements PackageLoader {

    @Override
    public Result loadPackage(final ClientSession session, final GameMeta meta, final PackageCacheLoader loader) {
        final String packageUrl = meta.getPackageUrl();
        // index.html is given as the entry file name; this same streamLoader is later placed in
        // the manifest built in onPackageReady.
        final NetStreamLoader streamLoader = new NetStreamLoader(meta.getId(),
                packageUrl,
                "index.html");
        // Returns whatever startDownload gives; later events arrive through this listener.
        return streamLoader.startDownload(new PackageCacheListener() {
            @Override
            public void onMessage(String msgType, String message) {
                loader.onMessage(msgType, message);
            }

            @Override
            public void onDownloadProgress(float progress) {
                loader.onDownloadProgress(progress);
            }

            @Override
            public void onBytesDownloaded(long downloadBytes, long totalBytes) {
                loader.onBytesDownloaded(downloadBytes, totalBytes);
            }

            @Override
            public void onUnzipProgress(float progress) {
                loader.onUnzipProgress(progress);
            }

            @Override
            public void onSuccess(NamePair failure) {
                // WebPackageService is handed the finished download before the loader hears of
                // success; the NamePair goes to both unchanged.
                WebPackageService.get().downloadPackage(session, meta, failure);
                loader.onSuccess(failure);
            }

            @Override
            public void onPackageReady(CachedPackage header) {
                JoliLogger.info("PackageModuleImpl", "onIndexFileReady... "+meta.getId());
                // The loader gets the raw header first, then the manifest through onPackageLoaded,
                // with the file count stored as a string.
                loader.onPackageReady(header);
                PackageManifest packageInfo = new PackageManifest(PkgSource.REMOTE,
                        session.getHost(),
                        meta.getVersion(),
                        packageUrl,
                        String.valueOf(header.getFileCount()),
                        "",
                        streamLoader
                );
                loader.onPackageLoaded(packageInfo);
            }

            @Override
            public void onPackageUpdated(CachedPackage header) {
                loader.onPackageUpdated(header);
            }
        });
    }

    /**
     * 如果端上有 pkg &  md5
     */
    @Override
    public Response fetchPackage(ClientSession session, GameMeta meta) {
        // There are three outcomes. No local file gives PKG_NOT_FOUND. A hash mismatch gives
        // PKG_FAIL_LOCAL_MD5_NOT_MATCH and removes main.jpkg, so a later fetch finds no file. A
        // matching file whose header fails returns the header loader's own code and message early.
        PackageError error = null;
        File localPkg = PackageCache.getLocalPkgFile(meta.getId());
        PackageManifest packageInfo = null;

        if (!localPkg.exists()) {
            error = PackageError.PKG_NOT_FOUND;
        } else {
            String md5 = Md5Util.md5File(localPkg);
            if (!md5.equals(meta.getMd5())) {
                error = PackageError.PKG_FAIL_LOCAL_MD5_NOT_MATCH;
                //清理pkg 文件
                PackageCache.deleteLocalPkgFile(meta.getId());
            }else{
                // 1、初始化pkg 包
                LocalPkgStreamLoader loader = new LocalPkgStreamLoader(meta.getId());
                // 2、读取头
                Response<CachedPackage> response = loader.loadHeader();
                // A failed response and a success with null data both count as a header error.
                if (response.isSuccess() && response.getData() != null) {
                    CachedPackage header = response.getData();
                    packageInfo = new PackageManifest(PkgSource.REMOTE,
                            session.getHost(),
                            meta.getVersion(),
                            String.valueOf(header.getFileCount()),
                            localPkg.getAbsolutePath(),
                            meta.getPackageUrl(),
                            loader
                    );
                } else {
                    JoliLogger.info("PackageModuleImpl", "loadLocalPkgInfo error: " + response.getMsg());
                    return Response.error(response.getCode(), response.getMsg(), null);
                }
            }
        }

        if (error == null) {
            return Response.success(packageInfo);
        } else {
            return Response.error(error.getCode(), error.getMsg(), null);
        }
    }


}
