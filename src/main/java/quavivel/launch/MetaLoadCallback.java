/*
 * Handles the meta load result. A failed or data-less result is reported through
 * events.onLoadResult with its original code, and the flow stops there. On success it tells the
 * container the meta is ready, submits META_LOAD_COMPLETE and CLOUD_DATA_INIT_START, and starts
 * cloud-data sync with a CloudDataCallback. Its fields hold the launch state that later stages
 * read back.
 */
package quavivel.launch;

import static quavivel.launch.LaunchStage.CLOUD_DATA_INIT_START;
import static quavivel.launch.LaunchStage.META_LOAD_COMPLETE;

import session.ClientSession;
import app.result.Response;
import app.result.ResultCallback;

import app.webbridge.QuavivelFactory.ContainerEvents;
import app.webbridge.HttpClient.HttpResponse;
import app.webbridge.MetaLoader.GameMeta;
import app.webbridge.PackageLoader.PackageManifest;

import logging.JoliLogger;

public class MetaLoadCallback implements ResultCallback<GameMeta> {
    public final LaunchModule launchModule;
    public final ContainerEvents events;
    public final ProgressCoordinator progress;
    public final ClientSession session;
    public final HttpResponse appInfo;
    /**
     * Result from openSession, possibly an error; loadPackage fetches again when it is not a
     * success.
     */
    public final Response<PackageManifest> localPackage;

    public MetaLoadCallback(LaunchModule launchModule, ContainerEvents events, ProgressCoordinator progress, ClientSession session, HttpResponse appInfo, Response<PackageManifest> localPackage) {
        this.launchModule = launchModule;
        this.events = events;
        this.progress = progress;
        this.session = session;
        this.appInfo = appInfo;
        this.localPackage = localPackage;
    }

    @Override
    public void onResult(Response<GameMeta> metaR) {
        JoliLogger.info("LaunchModuleImpl", "load meta result " + metaR);
        // A failure, or a success with null data, ends here through events.onLoadResult with the
        // original code. The coordinator is not completed, so later progress submissions are still
        // accepted.
        if (!metaR.isSuccess() || metaR.getData() == null) {
            String message = "load meta fail: cost:" + session.trackedEvent.getElapsedMillis() + " " + metaR;
            JoliLogger.info("LaunchModuleImpl", message);
            events.onLoadResult(Response.error(metaR.getCode(), metaR.getMessage(), null));
            return;
        }
        GameMeta meta = metaR.getData();
        events.onReady(meta);
        progress.submitStage(META_LOAD_COMPLETE);
        String logMsg = "load meta success: cost:" + session.trackedEvent.getElapsedMillis() + "," + meta.getId() + "," + meta.getVersion() + "," + meta.getMd5();
        JoliLogger.info("LaunchModuleImpl", logMsg);
        // sync cloud data
        this.progress.submitProgress(CLOUD_DATA_INIT_START, 0);
        LaunchModule.syncCloudDataFor(this.launchModule, this.session, this.appInfo, meta, new CloudDataCallback(this, meta));
    }
}
