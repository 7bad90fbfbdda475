/*
 * File helpers built on java.io. copy is the shared stream pump used by copyFile, AssetUtils,
 * Md5Util's callers and ZipUtils. copyFile logs a failure and returns false, while the read and
 * write methods let IOException reach the caller. The writers create missing parent folders before
 * opening the output.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import logging.JoliLogger;

public abstract class FileUtil {

    /** Copies from to to, creating its folder; an existing target is kept unless overwrite. */
    public static boolean copyFile(File from, File to, boolean overwrite) {
        // false here means the copy was skipped, the same value as a failed copy, so callers
        // cannot tell the two apart.
        if (to.exists() && !overwrite) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null) {
            // The mkdirs result is ignored. If the folder cannot be made, opening the output below
            // throws, and the copy reports false.
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            JoliLogger.errorWithThrowable("FileUtil", "copy failed " + from + " -> " + to, e);
            return false;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks. Neither stream is closed here, so the caller owns both.
        byte[] buffer = new byte[8192];
        int n;
        // Reads until -1 marks the end of the stream. A read of 0 bytes simply repeats the loop.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    public static void deleteRecursively(File file) {
        // listFiles is null for a plain file or an unreadable folder, which stops the recursion.
        // Children go first because a folder must be empty before it can be deleted. Failed
        // deletes are not reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    public static String readString(File file) throws IOException {
        return new String(readBytes(file), StandardCharsets.UTF_8);
    }

    public static void writeBytes(File file, byte[] data) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // An existing file is truncated before the data is written.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    public static void writeString(File file, String text) throws IOException {
        writeBytes(file, text.getBytes(StandardCharsets.UTF_8));
    }
}
