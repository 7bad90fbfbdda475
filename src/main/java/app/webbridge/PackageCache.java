/*
 * Declares storage for an unpacked game package: getPackages lists its entries and findPackage
 * returns one file's content as a Response. PackageManifest.readFile calls findPackage with the
 * path minus one leading slash and expects the file bytes as the Response data.
 * PackageCacheListener carries download, unzip and readiness events, and PackageCacheLoader adds
 * the loaded manifest.
 */
package app.webbridge;

import app.result.Response;

import java.util.List;
import java.util.concurrent.ConcurrentMap;

/** Package cache interface. */
public interface PackageCache {

    /**
     * PackageManifest.containsFile casts each element of this raw list to
     * PackageLoader.PkgFileInfo. Implementations must therefore fill it only with PkgFileInfo, or
     * iteration there throws ClassCastException.
     */
    List getPackages();

    /** Find package file by path. */
    Response findPackage(String path);

    /**
     * Download status listener.
     */
    interface PackageCacheListener {

        void onMessage(String gameId, String msg);

        void onPackageReady(CachedPackage cachedPackage);

        void onPackageUpdated(CachedPackage cachedPackage);

        void onSuccess(NamePair namePair);

        void onDownloadProgress(float proportion);

        void onUnzipProgress(float proportion);

        void onBytesDownloaded(long revision, long bytesDownloaded);

    }

    /**
     * Loader listeners get every PackageCacheListener event plus onPackageLoaded. That call
     * delivers a PackageManifest whose cache field gives access to the files.
     */
    interface PackageCacheLoader extends PackageCacheListener {

        void onPackageLoaded(PackageLoader.PackageManifest manifest);

    }

    /**
     * Plain name and value pair, used both by onSuccess (the downloaded file and its MD5) and as a parameter to
     * WebPackageService.downloadPackage.
     */
    class NamePair {
        public final String name;
        public final String value;

        public NamePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }
    }

    class CachedPackage {

        public final int id;
        public final String path;
        /** File count. */
        public final int fileCount;

        /** Total size. */
        public final int totalSize;

        public final byte[] data;

        /**
         * A ConcurrentMap, so entries can be read and updated from several threads without outside
         * locking.
         */
        public final ConcurrentMap files;

        public final boolean loaded;

        /**
         * Every field is final; data and files are stored by reference, so later changes made
         * through those objects show up in this package.
         */
        public CachedPackage(int id,
                             String path,
                             int fileCount,
                             int totalSize,
                             byte[] data,
                             ConcurrentMap files,
                             boolean loaded) {
            this.id = id;
            this.path = path;
            this.fileCount = fileCount;
            this.totalSize = totalSize;
            this.data = data;
            this.files = files;
            this.loaded = loaded;
        }

        public int getTotalSize() {
            return this.totalSize;
        }

        public ConcurrentMap getFiles() {
            return this.files;
        }

        public int getFileCount() {
            return this.fileCount;
        }

        public boolean isLoaded() {
            return this.loaded;
        }
    }

}
