/*
 * Turns package loader events into launch progress and the final result. Download and unzip
 * fractions become sub-progress of the two package stages, while the updated and ready events
 * submit fixed stages. onPackageLoaded wraps session, app info, meta and manifest into a
 * ContainerSession and hands it to events.onLoadResult. onMessage ends the launch with the
 * loader's error through the coordinator.
 */
package quavivel.launch;

import static quavivel.launch.LaunchStage.PKG_ENTRY_FILE_LOAD_END;
import static quavivel.launch.LaunchStage.PKG_ENTRY_FILE_LOAD_START;
import static quavivel.launch.LaunchStage.PKG_HEAD_LOAD_COMPLETE;
import static quavivel.launch.LaunchStage.PKG_HEAD_LOAD_START;
import static quavivel.launch.LaunchStage.PREPARE_CONTAINER_STARTUP_INFO;
import static quavivel.launch.LaunchStage.PREPARE_CONTAINER_STARTUP_INFO_END;

import app.result.Response;

import app.webbridge.QuavivelFactory.ContainerSession;
import app.webbridge.PackageCache;
import app.webbridge.PackageLoader;

import logging.JoliLogger;

public class PackageLoadCallback implements PackageCache.PackageCacheLoader {
    public final CloudDataCallback cloudDataCallback;

    public PackageLoadCallback(CloudDataCallback cloudDataCallback) {
        this.cloudDataCallback = cloudDataCallback;
    }

    @Override
    public void onPackageUpdated(PackageCache.CachedPackage pkg) {
        // Reaches 30 only if download sub-progress has not already hit 100, which also computes to
        // 30.
        this.cloudDataCallback.metaCallback.progress.submitStage(PKG_HEAD_LOAD_COMPLETE);
    }

    @Override
    public void onPackageReady(PackageCache.CachedPackage pkg) {
        this.cloudDataCallback.metaCallback.progress.submitStage(PKG_ENTRY_FILE_LOAD_END);
        this.cloudDataCallback.metaCallback.progress.submitStage(PREPARE_CONTAINER_STARTUP_INFO);
    }

    @Override
    public void onUnzipProgress(float progress) {
        // The fraction is scaled to a percent and truncated. For example, 0.5 gives 50, and 31 +
        // 29*50/100 gives 45.
        this.cloudDataCallback.metaCallback.progress.submitProgress(PKG_ENTRY_FILE_LOAD_START, (int)(progress * 100));
    }

    @Override
    public void onDownloadProgress(float progress) {
        // For example, 0.5 gives 50, and 21 + 9*50/100 gives 25.
        this.cloudDataCallback.metaCallback.progress.submitProgress(PKG_HEAD_LOAD_START, (int)(progress * 100));
    }

    @Override
    public void onBytesDownloaded(long loadedBytes, long totalBytes) {
        // ignore
    }

    @Override
    public void onSuccess(PackageCache.NamePair message) {
        // ignore
    }

    @Override
    public void onPackageLoaded(PackageLoader.PackageManifest manifest) {
        ContainerSession containerSession = new ContainerSession(
                this.cloudDataCallback.metaCallback.session,
                this.cloudDataCallback.metaCallback.appInfo,
                this.cloudDataCallback.gameMeta,
                manifest
        );
        // The coordinator is not completed here, so later submissions are still accepted.
        this.cloudDataCallback.metaCallback.progress.submitStage(PREPARE_CONTAINER_STARTUP_INFO_END);
        this.cloudDataCallback.metaCallback.events.onLoadResult(Response.success(containerSession));
    }

    @Override
    public void onMessage(String code, String message) {
        String logMsg = "load pkg error: " + code + " " + message;
        JoliLogger.error("LaunchModuleImpl", logMsg);
        // Only the first complete() call is delivered, so an error after another terminal result
        // is dropped.
        this.cloudDataCallback.metaCallback.progress.complete(Response.error(code, message, null));
    }
}
