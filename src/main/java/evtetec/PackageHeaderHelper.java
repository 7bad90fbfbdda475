/*
 * Parses a JPKG header into a CachedPackage. The header is the JPKG magic, an int version, an int
 * extra-data size and that many bytes, and an int file count. Each file then has an int path
 * length, the path, an int relative offset and an int size. Reading stops at the first field that
 * cannot be read: the result then has loaded false and an offset counting the bytes consumed,
 * while a full read sets loaded true. File entries go into a map keyed by path.
 */
package evtetec;

import app.webbridge.PackageCache.CachedPackage;
import app.webbridge.PackageLoader.PkgFileInfo;

import logging.JoliLogger;
import util.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class PackageHeaderHelper {

    public static CachedPackage newHeader(int offset, String magicNumber, int jpkgVersion,
                                          int fileCount, byte[] extraData,
                                          ConcurrentMap<String, PkgFileInfo> infoMap) {
        return newHeaderWithFlag(offset, magicNumber, jpkgVersion, fileCount, extraData, infoMap, false);
    }

    /**
     * A null infoMap becomes an empty concurrent map, so a returned header always has a file map
     * to query.
     */
    public static CachedPackage newHeaderWithFlag(int offset, String magicNumber, int jpkgVersion,
                                                  int fileCount, byte[] extraData,
                                                  ConcurrentMap<String, PkgFileInfo> infoMap, boolean loaded) {
        return new CachedPackage(offset, magicNumber, jpkgVersion, fileCount, extraData,
                infoMap != null ? infoMap : new ConcurrentHashMap<String, PkgFileInfo>(), loaded);
    }

    public static CachedPackage parseHeaderBytes(byte[] headerBytes) {
        return parseHeaderStream(new ByteArrayInputStream(headerBytes));
    }

    public static CachedPackage parseHeaderStream(InputStream stream) {
        String magicNumber = IOUtil.readString(stream, 4); // 0-4
        // A stream too short for the magic, or one with the wrong magic, yields an empty header
        // with offset 0.
        if (magicNumber == null) {
            return newHeader(0, "", 0, 0, null, null);
        }
        if (!"JPKG".equals(magicNumber)) {
            JoliLogger.error("PackageHeaderHelper", "magicNumber:"+magicNumber+" not JPKG");
            return newHeader(0, "", 0, 0, null, null);
        }

        Integer jpkgVersion = IOUtil.readInt(stream);      // 4-8
        if (jpkgVersion == null) {
            return newHeader(4, magicNumber, 0, 0, null, null);
        }

        Integer extraDataSize = IOUtil.readInt(stream);    // 8-12
        if (extraDataSize == null) {
            return newHeader(8, magicNumber, jpkgVersion, 0, null, null);
        }
        // A zero or negative size reads no extra bytes; the Math.max calls below keep a negative
        // size from shrinking the offset.
        byte[] extraData = extraDataSize > 0 ? IOUtil.readFully(stream, extraDataSize) : null;

        Integer fileCount = IOUtil.readInt(stream);
        if (fileCount == null) {
            return newHeader(12 + Math.max(extraDataSize, 0), magicNumber, jpkgVersion, 0, null, null);
        }

        ConcurrentMap<String, PkgFileInfo> infoMap = new ConcurrentHashMap<>();
        // Example: 8 extra bytes put the first entry at 24; one entry with path length 6 then adds
        // 4+6+4+4, ending at 42, the full header length.
        int offset = 16 + Math.max(extraDataSize, 0);
        for (int i = 0; i < fileCount; i++) {
            Integer pathLen = IOUtil.readInt(stream);
            if (pathLen == null) {
                // Partial results keep the entries read so far but drop extraData.
                return newHeader(offset, magicNumber, jpkgVersion, fileCount, null, infoMap);
            }
            offset += 4;

            String path = IOUtil.readString(stream, pathLen);
            if (path == null) {
                return newHeader(offset, magicNumber, jpkgVersion, fileCount, null, infoMap);
            }
            offset += pathLen;

            Integer relOffset = IOUtil.readInt(stream);
            if (relOffset == null) {
                return newHeader(offset, magicNumber, jpkgVersion, fileCount, null, infoMap);
            }
            offset += 4;

            Integer size = IOUtil.readInt(stream);
            if (size == null) {
                return newHeader(offset, magicNumber, jpkgVersion, fileCount, null, infoMap);
            }

            offset += 4;
            PkgFileInfo info = new PkgFileInfo(path, size, relOffset);
            // A repeated path replaces the earlier entry, so the map can hold fewer than fileCount
            // items.
            infoMap.put(path, info);
        }
        return newHeaderWithFlag(offset, magicNumber, jpkgVersion, fileCount, extraData, infoMap, true);
    }

}
