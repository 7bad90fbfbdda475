/*
 * Declares the package loading service and the types it hands out. loadPackage reports through a
 * PackageCacheLoader and returns a Result, while fetchPackage returns a Response. PackageManifest
 * describes a loaded game and reads its files through the PackageCache it holds. containsFile
 * scans the cache's entry list, and readFile strips one leading slash before calling findPackage.
 * PkgFileInfo describes one entry by path, size and offset, with content bytes that can be set
 * later.
 */
package app.webbridge;

import app.result.Response;
import app.result.Result;
import service.ServiceLocator;
import service.ServiceModule;
import session.ClientSession;

import java.util.List;

/** Interface for package loading and access. */
public interface PackageLoader extends ServiceModule {

    static PackageLoader get() {
        return ServiceLocator.getService(PackageLoader.class);
    }

    Result loadPackage(ClientSession context, MetaLoader.GameMeta meta, PackageCache.PackageCacheLoader loader);

    Response fetchPackage(ClientSession sessionId, MetaLoader.GameMeta meta);

    class PackageManifest {
        public final PackageLoader.PkgSource host;
        public final String gameId;
        public final String name;
        public final String version;
        public final String rootPath;
        public final String orientation;

        public final PackageCache cache;

        public PackageManifest(PackageLoader.PkgSource host,
                               String gameId,
                               String name,
                               String version,
                               String rootPath,
                               String orientation,
                               PackageCache cache) {
            this.host = host;
            this.gameId = gameId;
            this.name = name;
            this.version = version;
            this.rootPath = rootPath;
            this.orientation = orientation;
            this.cache = cache;
        }

        /**
         * Linear scan with exact path comparison and no leading-slash removal, unlike readFile, so
         * "/a.js" and "a.js" do not match here. An empty list returns false; a null path throws
         * NullPointerException once the list has an entry.
         */
        public boolean containsFile(String path) {
            for (PackageLoader.PkgFileInfo fileInfo : (List<PackageLoader.PkgFileInfo>) this.cache.getPackages()) {
                if (path.equals(fileInfo.getPath())) {
                    return true;
                }
            }
            return false;
        }

        public List getFiles() {
            return this.cache.getPackages();
        }

        public String getRootPath() {
            return this.rootPath;
        }

        public byte[] readFile(String path) {
            // Removes only one leading slash: "/js/main.js" becomes "js/main.js", while "//x"
            // becomes "/x".
            String key = path.startsWith("/") ? path.substring(1) : path;
            Response res = this.cache.findPackage(key);
            // A missing file and a failed lookup both come back as null rather than as an
            // exception.
            if (res.isSuccess()) {
                // The cast relies on successful Responses carrying a byte array as their data.
                return (byte[]) res.getData();
            }
            return null;
        }
    }

    class PkgFileInfo {
        public final String path;
        public final int fileSize;
        public final int fileOffset;
        /**
         * The only mutable field. It stays null after the three-argument constructor until
         * setContentBytes stores data.
         */
        public byte[] contentBytes;

        public PkgFileInfo(String path, int fileSize, int fileOffset) {
            this(path, fileSize, fileOffset, null);
        }

        public PkgFileInfo(String path, int fileSize, int fileOffset, byte[] contentBytes) {
            this.path = path;
            this.fileSize = fileSize;
            this.fileOffset = fileOffset;
            this.contentBytes = contentBytes;
        }

        public byte[] getContentBytes() {
            return this.contentBytes;
        }

        public int getFileOffset() {
            return this.fileOffset;
        }

        public int getFileSize() {
            return this.fileSize;
        }

        public String getPath() {
            return this.path;
        }

        public void setContentBytes(byte[] contentBytes) {
            this.contentBytes = contentBytes;
        }

        @Override
        public String toString() {
            // Reports only the content length, never the bytes. For example, path "a.js" with size
            // 10, offset 0 and no content prints contentBytesLen=0.
            return "PkgFileInfo{path='" + this.path + '\'' + ", fileSize=" + this.fileSize + ", fileOffset=" + this.fileOffset + ", contentBytesLen=" + (this.contentBytes != null ? this.contentBytes.length : 0) + '}';
        }
    }

    /** Package source enum. */
    enum PkgSource {

        /** Remote. */
        REMOTE("remote"),

        /** Local. */
        LOCAL("local");
        /**
         * The lowercase name of each source, "remote" or "local".
         */
        private final String type;

        PkgSource(String type) {
            this.type = type;
        }
    }

    /** Package load error enum. */
    enum PackageError {

        /** Package not found. */
        PKG_NOT_FOUND("PKG_1000", "package not found"),

        /** Package request failed. */
        PKG_REQUEST_FAILED("PKG_1001", "package request failed"),

        /** Package parse failed. */
        PKG_PARSE_FAILED("PKG_1002", "package parse failed"),

        PKG_FAIL_READ_FAIL("PKG_1003", "package fail read failed"),

        PKG_FAIL_LOCAL_MD5_NOT_MATCH("PKG_1004", "package fail local md5 not match"),;

        /**
         * code is the stable identifier, from PKG_1000 for a missing package to PKG_1004 for an
         * MD5 mismatch on a local package.
         */
        private final String code;
        private final String msg;

        PackageError(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
