/*
 * Declares the service that reads package files by path, downloads or deletes a game's package for
 * a session, clears all packages, and builds a ModuleEntry request from a package name.
 */
package app.webbridge;

import preload.ModuleEntry;
import app.result.Response;
import service.ServiceLocator;
import service.ServiceModule;
import session.ClientSession;

/** Package service. */
public interface WebPackageService extends ServiceModule {

    static WebPackageService get() {
        return ServiceLocator.getService(WebPackageService.class);
    }

    Response getPackageFile(String path);

    /**
     * Takes a NamePair, the same type that PackageCacheListener.onSuccess reports.
     */
    void downloadPackage(ClientSession context, MetaLoader.GameMeta gameMeta, PackageCache.NamePair namePair);

    void deletePackage(ClientSession context, MetaLoader.GameMeta gameMeta);

    void clearAll();

    ModuleEntry createRequest(String packageName);
}
