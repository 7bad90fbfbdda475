/*
 * Continues the launch once cloud-data sync answers. On success it reports two stages and starts
 * the package load through LaunchModule, chaining a PackageLoadCallback back to itself. On failure
 * it ends the launch through the coordinator with code FAIL_CLOUD_DATA and the navigation message.
 */
package quavivel.launch;

import static quavivel.launch.LaunchStage.CLOUD_DATA_INIT_END;
import static quavivel.launch.LaunchStage.PKG_HEAD_LOAD_START;

import app.result.Response;

import app.webbridge.MetaLoader.GameMeta;
import app.webbridge.Navigator.NavigationCallback;

public class CloudDataCallback implements NavigationCallback {
    /**
     * Holds the shared launch state (module, session, app info, local package, coordinator) that
     * the package step reads back through this reference.
     */
    public final MetaLoadCallback metaCallback;
    public final GameMeta gameMeta;

    public CloudDataCallback(MetaLoadCallback metaCallback, GameMeta gameMeta) {
        this.metaCallback = metaCallback;
        this.gameMeta = gameMeta;
    }

    @Override
    public void onNavigated(Response result) {
        if (result.isSuccess()) {
            this.metaCallback.progress.submitStage(CLOUD_DATA_INIT_END);
            this.metaCallback.progress.submitStage(PKG_HEAD_LOAD_START);
            LaunchModule.loadPackageFor(this.metaCallback.launchModule, this.metaCallback.session, this.metaCallback.appInfo, this.gameMeta, this.metaCallback.localPackage, new PackageLoadCallback(this));
        } else {
            this.metaCallback.progress.complete(Response.error("FAIL_CLOUD_DATA", result.getMessage(), null));
        }
    }
}
