/*
 * Serves the entries of a package file on local storage, reading each entry's bytes at its
 * recorded offset and size once the header has been parsed. loadHeader must succeed before
 * findPackage can return data, because every lookup goes through the header's file map.
 * cacheAllFiles does both steps and then stores each entry's bytes on the entry objects, so later
 * reads of those objects skip the file. The file path is resolved from the package name on first
 * use and reused by every read.
 */
package app.pkg.loader;

import app.webbridge.PackageCache;
import app.webbridge.PackageLoader;
import app.result.Response;
import logging.JoliLogger;
import evtetec.PackageHeaderHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocalPkgStreamLoader implements PackageCache {
    public final String pkgName;
    public PackageCache.CachedPackage header;
    /**
     * Set by loadHeader as soon as parsing returns, even if the parser returned null. For that
     * reason findPackage also checks header for null.
     */
    public final AtomicBoolean headerReady;
    public volatile boolean loaded;
    public String filePath;

    public LocalPkgStreamLoader(String pkgName) {
        this.pkgName = pkgName;
        this.headerReady = new AtomicBoolean(false);
        this.loaded = false;
    }

    @Override
    public List<PackageLoader.PkgFileInfo> getPackages() {
        if (this.header != null) {
            return new ArrayList<>(this.header.getFiles().values());
        }
        return Collections.emptyList();
    }

    /**
     * An entry that already holds cached bytes is returned without opening the file; otherwise the
     * entry is read directly from the package file. Every failure uses the PKG_FAIL_READ_FAIL
     * code, with the reason appended to its message.
     */
    @Override
    public Response findPackage(String filePath) {
        long s1 = System.currentTimeMillis();
        PackageLoader.PackageError error = PackageLoader.PackageError.PKG_FAIL_READ_FAIL;
        if (this.headerReady.get() && this.header != null) {
            PackageLoader.PkgFileInfo fileInfo = (PackageLoader.PkgFileInfo) this.header.getFiles().get(filePath);
            if (fileInfo == null) {
                StringBuilder sb = new StringBuilder();
                for (String key : (Set<String>) this.header.getFiles().keySet()) {
                    sb.append(key);
                    sb.append(",");
                }
                JoliLogger.info("LocalPkgStreamLoader", "header not ready for " + filePath + ",current filesCount:" + this.header.getTotalSize() + " headerFiles:" + sb);
                String message = error.getMsg() + ":" + filePath + " not found";
                return Response.fail(error.getCode(), message, null);
            } else {
                if (fileInfo.getContentBytes() != null) {
                    JoliLogger.info("LocalPkgStreamLoader", "read file data from cache:" + filePath);
                    return Response.success(fileInfo.getContentBytes());
                }
                JoliLogger.info("LocalPkgStreamLoader", "read file data from input stream:" + filePath + "," + fileInfo);
                long offset = fileInfo.getFileOffset();
                int size = fileInfo.getFileSize();
                // Rejects negative bounds before they reach the array allocation, where a negative
                // size would throw. A size of zero succeeds with an empty array.
                if (offset < 0 || size < 0) {
                    return Response.fail(error.getCode(), error.getMsg() + ":" + filePath + " invalid entry bounds", null);
                }
                // The end is the first byte past the entry: offset 100 with size 20 requires a
                // file of at least 120 bytes.
                long end = offset + size;
                RandomAccessFile raf = null;
                Response response = null;
                try {
                    raf = new RandomAccessFile(getFilePath(), "r");
                    // Wait until the file has grown to cover the requested entry
                    //noinspection StatementWithEmptyBody
                    while (raf.length() < end) {
                    }
                    byte[] data = new byte[fileInfo.getFileSize()];
                    raf.seek(fileInfo.getFileOffset());
                    raf.read(data);
                    long s2 = System.currentTimeMillis();
                    JoliLogger.info("LocalPkgStreamLoader", "read file data end cost  " + (s2 - s1) + " :" + filePath + "," + fileInfo);
                    response = Response.success(data);
                } catch (Exception e) {
                    response = Response.fail(error.getCode(), error.getMsg() + ":" + e.getMessage(), null);
                } finally {
                    try {
                        if (raf != null) {
                            raf.close();
                        }
                    } catch (Exception ignored) {
                    }
                }
                return response;
            }
        } else {
            return Response.fail(error.getCode(), error.getMsg() + " header data not ready:" + filePath, null);
        }
    }


    /**
     * Loads the header if needed, then reads every non-null entry through findPackage and stores
     * each successful result on its entry. A failed read leaves that entry uncached and is not
     * reported to the caller.
     */
    public void cacheAllFiles() {
        Response response = loadHeader();
        if (response.isSuccess()) {
            PackageCache.CachedPackage header = (PackageCache.CachedPackage) response.getData();
            if (header != null) {
                List<PackageLoader.PkgFileInfo> files = new ArrayList<>(header.getFiles().values());
                for (PackageLoader.PkgFileInfo f : files) {
                    if (f != null) {
                        JoliLogger.info("LocalPkgStreamLoader", "caching file: " + f.getPath());
                        response = findPackage(f.getPath());
                        if (response.isSuccess()) {
                            f.setContentBytes((byte[]) response.getData());
                        }
                    }
                }
            }
        }
    }

    /**
     * Built from the package name on the first call and reused afterwards.
     */
    public final String getFilePath() {
        if (null == this.filePath) {
            this.filePath = evtetec.PackageCache.getLocalPkgFile(this.pkgName).getAbsolutePath();
        }
        return this.filePath;
    }

    /**
     * Once headerReady is set, returns the already parsed header without touching the file. Any
     * Throwable, such as a missing file or a parser error, becomes a failed Response whose message
     * carries the exception text. The finally block closes the stream again: on the error path
     * this is the only close, and after a successful close it has no effect.
     */
    public Response loadHeader() {
        final String dataNotReadyMgs = " header data not ready, ";
        PackageLoader.PackageError error = PackageLoader.PackageError.PKG_FAIL_READ_FAIL;
        PackageCache.CachedPackage result = null;
        FileInputStream input = null;
        if (this.headerReady.get()) {
            return Response.success(header);
        }
        File jpkgFile = new File(getFilePath());
        try {
            input = new FileInputStream(jpkgFile);
            //Read header data into memory.
            result = PackageHeaderHelper.parseHeaderStream(input);
            this.header = result;
            this.headerReady.set(true);
            input.close();
        } catch (Throwable e) {
            return Response.fail(error.getCode(), error.getMsg() + dataNotReadyMgs + e, null);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignored) {
            }
        }
        return Response.success(result);
    }
}
