/*
 * Downloads a package over HTTP into a temporary file on a pool thread and serves its entries from
 * that file while it is still growing. Every chunk is flushed to disk, and the header is re-parsed
 * from the partial file until it reports loaded. The listener receives byte counts, throttled
 * progress, and one package-ready call once the entry named by fileName is fully on disk.
 * findPackage relies on headerReady, which only that parsing sets, and on downloadEnded, which the
 * download thread sets when it exits, to choose between waiting for more bytes and failing.
 */
package app.pkg.loader;

import app.webbridge.PackageCache;
import app.webbridge.PackageLoader;
import app.thread.AppExecutors;
import logging.JoliLogger;
import evtetec.PackageHeaderHelper;
import util.FileUtil;
import util.Md5Util;
import app.result.Response;
import app.result.Result;

import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetStreamLoader implements PackageCache, Result {
    public final String pkgName;
    public final String url;
    public final String fileName;
    public final AtomicBoolean headerReady;
    /**
     * Set once the fileName entry has been fully written. After that, no further unzip-progress
     * callbacks are made.
     */
    public final AtomicBoolean indexReady;
    public PackageCache.CachedPackage header;
    public volatile boolean cancelled;
    /**
     * Written by the download thread on every exit path and read by findPackage's wait loop, which
     * is why it is volatile.
     */
    private volatile boolean downloadEnded;

    public static long lastProgressTime = 0;

    public NetStreamLoader(String pkgName, String url, String fileName) {
        this.pkgName = pkgName;
        this.url = url;
        this.headerReady = new AtomicBoolean(false);
        this.indexReady = new AtomicBoolean(false);
        this.cancelled = false;
        this.fileName = fileName;
        instanceCount++;
    }

    @Override
    public List<PackageLoader.PkgFileInfo> getPackages() {
        if (this.header != null) {
            return new ArrayList<>(this.header.getFiles().values());
        }
        return Collections.emptyList();
    }

    /**
     * Cached entry bytes are returned directly; otherwise the entry is read from the temporary
     * download file. headerReady is only set by parseHeader during a download, so once this check
     * passes, the temporary file exists at the cached path.
     */
    @Override
    public Response findPackage(String path) {
        JoliLogger.info("NetStreamLoader", "read file data:" + path);
        PackageLoader.PackageError error = PackageLoader.PackageError.PKG_FAIL_READ_FAIL;
        if (this.headerReady.get() && this.header != null) {
            PackageLoader.PkgFileInfo fileInfo = (PackageLoader.PkgFileInfo) this.header.getFiles().get(path);
            if (fileInfo == null) {
                JoliLogger.info("NetStreamLoader", "filesCount:" + this.header.getTotalSize());
                for (String key : (Set<String>) this.header.getFiles().keySet()) {
                    JoliLogger.info("NetStreamLoader", path + " -> " + key);
                }
                String message = error.getMsg() + ":" + path + " not found";
                return Response.fail(error.getCode(), message, null);
            } else {
                if (fileInfo.getContentBytes() != null) {
                    JoliLogger.info("NetStreamLoader", "read file data from cache:" + path);
                    return Response.success(fileInfo.getContentBytes());
                }

                long offset = fileInfo.getFileOffset();
                int size = fileInfo.getFileSize();
                // Negative bounds are refused before the buffer is allocated. Offset 1000 with
                // size 500 gives an end of 1500, the length the file must reach.
                if (offset < 0 || size < 0) {
                    String message = error.getMsg() + ":" + path + " invalid entry bounds";
                    return Response.fail(error.getCode(), message, null);
                }
                long end = offset + size;

                RandomAccessFile raf = null;
                try {
                    raf = new RandomAccessFile(createTmpFilePath(), "r");
                    // Wait until the download has reached the end of the requested entry
                    while (raf.length() < end) {
                        // After the download thread has exited, a file still shorter than end can
                        // no longer grow. The wait therefore ends in an IOException and a failed
                        // Response.
                        if (downloadEnded && raf.length() < end) {
                            throw new IOException("entry exceeds package data: " + path);
                        }
                    }
                    byte[] data = new byte[fileInfo.getFileSize()];
                    raf.seek((long) fileInfo.getFileOffset());
                    raf.read(data);
                    return Response.success(data);
                } catch (IOException e) {
                    String message = error.getMsg() + ":" + e.getMessage();
                    return Response.fail(error.getCode(), message, null);
                } finally {
                    closeQuietly(raf);
                }
            }
        } else {
            String message = error.getMsg() + " header data not ready:" + path;
            return Response.fail(error.getCode(), message, null);
        }
    }


    /**
     * Ratio of entries parsed so far to the header's total size; for example, 3 entries against a
     * total of 12 give 0.25. Returns 0 when there is no header or the total is not positive, which
     * also avoids dividing by zero.
     */
    public final float computeProgress(PackageCache.CachedPackage header) {
        if (header == null || header.getTotalSize() <= 0) {
            return 0;
        }
        return ((float) header.getFiles().size() / (float) header.getTotalSize());
    }

    /**
     * Re-reads the whole temporary file and parses it as a header. The result is stored even when
     * incomplete, so findFileInfo and computeProgress can use a partial header. headerReady is set
     * and onPackageUpdated is fired only for a loaded result. Exceptions are swallowed, so the
     * next chunk simply retries. They are logged at most once every 2 seconds, using a timestamp
     * shared by all instances.
     */
    public final void parseHeader(File jPkg, PackageCache.PackageCacheListener listener) {
        byte[] bytes;
        PackageCache.CachedPackage result = null;
        try {
            bytes = FileUtil.readBytes(jPkg);
            result = PackageHeaderHelper.parseHeaderBytes(bytes);
            this.header = result;
            if (result != null && result.isLoaded()) {
                JoliLogger.info("NetStreamLoader", "parseHeader complete: " + result);
                this.headerReady.set(true);
                this.header = result;
                listener.onPackageUpdated(this.header);
            }
        } catch (Exception e) {
            if (System.currentTimeMillis() - lastLogTime > 2000) {
                JoliLogger.errorWithThrowable("NetStreamLoader", "parsePackageHeader error:" + e, e);
                lastLogTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * True once position reaches the end of the fileName entry: offset 1000 with size 500 needs a
     * position of 1500 or more. Returns false while the header or that entry is missing.
     */
    public final boolean isIndexAvailable(long position) {
        if (this.header != null) {
            PackageLoader.PkgFileInfo info = findFileInfo();
            if (info != null) {
                return (info.getFileOffset() + info.getFileSize()) <= position;
            }
        }
        return false;
    }

    public final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public final PackageLoader.PkgFileInfo findFileInfo() {
        return this.header != null ? (PackageLoader.PkgFileInfo) this.header.getFiles().get(this.fileName) : null;
    }

    public String tmpFilePath;

    /**
     * The first call creates a per-package directory under the temporary directory and names the
     * file from the current time in milliseconds plus ".jpkg". Later calls return that same path,
     * which is how the writer and findPackage agree on one file.
     */
    public final String createTmpFilePath() {
        if (tmpFilePath == null) {
            String tmpFilePath = evtetec.PackageCache.getTmpDir().getAbsolutePath() + "/" + this.pkgName + "/";
            new File(tmpFilePath).mkdirs();
            this.tmpFilePath = tmpFilePath + System.currentTimeMillis() + ".jpkg";
        }
        return this.tmpFilePath;
    }

    /**
     * Sets 90-second connect and read timeouts, enables input, disables caching and requests GET.
     * If setting the method throws ProtocolException, it is logged and the connection keeps its
     * default method.
     */
    public final void configureConnection(HttpURLConnection connection) {
        connection.setConnectTimeout(90000);
        connection.setReadTimeout(90000);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        try {
            connection.setRequestMethod("GET");
        } catch (ProtocolException e) {
            JoliLogger.errorWithThrowable("NetStreamLoader", "Failed to set request method", e);
        }
    }

    public static volatile int instanceCount;
    public static long lastLogTime;

    /**
     * Returns immediately with this object as the Result, while all network and file work runs on
     * the executor thread. Outcomes reach the listener only through callbacks: onSuccess with the
     * temporary path and MD5 at the end of the stream, otherwise onMessage with FAIL_CANCEL or
     * FAIL_UNKNOWN_EXCEPTION.
     */
    public Result startDownload(final PackageCache.PackageCacheListener handle) {
        AppExecutors.postToPool((Runnable) new Runnable() {
            @Override
            public void run() {
                OutputStream output = null;
                InputStream input = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(NetStreamLoader.this.url).openConnection();
                    configureConnection(connection);
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    // Any status other than 200 is thrown as an IOException and reported by the
                    // catch block as FAIL_UNKNOWN_EXCEPTION.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // getContentLength returns -1 when the server sends no length. The value
                        // is only passed on to onBytesDownloaded and the success log.
                        long contentLength = (long) connection.getContentLength();
                        long bytesCount = 0;
                        File tmpFile = new File(NetStreamLoader.this.createTmpFilePath());
                        if (tmpFile.exists()) {
                            tmpFile.delete();
                        }
                        tmpFile.createNewFile();
                        tmpFile.deleteOnExit();
                        JoliLogger.info("NetStreamLoader", "tmp file path: " + tmpFile.getAbsolutePath());
                        input = new BufferedInputStream(connection.getInputStream());
                        output = new BufferedOutputStream(new FileOutputStream(tmpFile));
                        byte[] data = new byte[8192];
                        // A local flag that shadows the field of the same name, so the readiness
                        // check and onPackageReady run at most once per download.
                        boolean indexReady = false;
                        boolean fastUiUpdate = false;
                        long lastUiTime = 0L;
                        while (true) {
                            int count;
                            if ((count = input.read(data)) != -1) {
                                // Cancellation is only noticed after a read returns data: that
                                // chunk is dropped, FAIL_CANCEL is sent and the loop exits. A
                                // blocked read is not interrupted, and if the stream ends first,
                                // the success path runs.
                                if (!NetStreamLoader.this.cancelled) {
                                    // Progress callbacks are throttled to one every 200 ms
                                    fastUiUpdate = SystemClock.elapsedRealtime() - lastUiTime > 200L;
                                    if (fastUiUpdate) {
                                        lastUiTime = SystemClock.elapsedRealtime();
                                    }
                                    output.write(data, 0, count);
                                    // Flushing each chunk makes the bytes visible to parseHeader
                                    // and to findPackage's RandomAccessFile, which open the file
                                    // by path rather than reading through this buffered stream.
                                    output.flush();
                                    bytesCount += (long) count;
                                    handle.onBytesDownloaded(bytesCount, contentLength);

                                    // Until the header loads, the partial file is parsed after
                                    // every chunk. Download progress is reported only during this
                                    // phase and only on throttled ticks.
                                    if (!NetStreamLoader.this.headerReady.get()) {
                                        NetStreamLoader.this.parseHeader(tmpFile, handle);
                                        if (fastUiUpdate) {
                                            float p = NetStreamLoader.this.computeProgress(NetStreamLoader.this.header);
                                            handle.onDownloadProgress(p);
                                        }
                                    }
                                    PackageLoader.PkgFileInfo index = findFileInfo();
                                    if (index != null) {
                                        if (!NetStreamLoader.this.indexReady.get() && fastUiUpdate) {
                                            // Bytes received divided by the entry's end offset:
                                            // 750 bytes against offset 1000 and size 500 give 0.5.
                                            // The value is capped at 1 once the count passes the
                                            // entry.
                                            float p = bytesCount / (float) (index.getFileOffset() + index.getFileSize());
                                            if (p >= 1.0f) {
                                                p = 1.0f;
                                            }
                                            handle.onUnzipProgress(p);
                                        }
                                    }
                                    // Fires onPackageReady once, when the count first reaches the
                                    // entry's end. Setting the field also stops the unzip-progress
                                    // callbacks.
                                    if (!indexReady) {
                                        indexReady = NetStreamLoader.this.isIndexAvailable(bytesCount);
                                        if (indexReady) {
                                            if (NetStreamLoader.this.header != null) {
                                                handle.onPackageReady(NetStreamLoader.this.header);
                                            } else {
                                                JoliLogger.warn("NetStreamLoader", "index file ready, but header is null");
                                            }
                                            NetStreamLoader.this.indexReady.set(true);
                                        }
                                    }

                                } else {
                                    JoliLogger.warn("NetStreamLoader", NetStreamLoader.this.pkgName + " load canceled...");
                                    handle.onMessage("FAIL_CANCEL", "canceled");
                                    return;
                                }
                            } else {
                                // At the end of the stream, the MD5 is computed over the whole
                                // temporary file and sent to onSuccess together with the file's
                                // path.
                                output.flush();
                                String packageMd5 = Md5Util.md5File(tmpFile);
                                JoliLogger.info("NetStreamLoader", "download jpkg success: " + contentLength + "," + tmpFile.length() + "," + tmpFile.exists() + "," + tmpFile.getPath() + "," + packageMd5);
                                handle.onSuccess(new PackageCache.NamePair(NetStreamLoader.this.createTmpFilePath(), packageMd5));
                                return;
                            }
                        }
                    } else {
                        throw new IOException("HTTP error code: " + connection.getResponseCode());
                    }
                } catch (Throwable e) {
                    JoliLogger.errorWithThrowable("NetStreamLoader", "download jpkg failed:" + e, e);
                    handle.onMessage("FAIL_UNKNOWN_EXCEPTION", e.getMessage());
                } finally {
                    closeQuietly(output);
                    closeQuietly(input);
                    if (connection != null) {
                        connection.disconnect();
                    }
                    // Set on every exit, whether success, cancel or failure. Without it, a
                    // findPackage call waiting for bytes that will never arrive would keep
                    // spinning instead of failing.
                    NetStreamLoader.this.downloadEnded = true;
                }
            }
        });

        return this;
    }
}
