/*
 * Unpacks zip archives from an asset, a file or any stream into a folder. The first two methods
 * only open a stream and pass it to unzip(InputStream, File), which does the work entry by entry
 * and overwrites files that already exist.
 */
package util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class ZipUtils {

    public static void extractFromAssets(Context context, String assetPath, String targetDir) throws IOException {
        try (InputStream in = context.getAssets().open(assetPath)) {
            unzip(in, new File(targetDir));
        }
    }

    public static void unzip(File zip, File targetDir) throws IOException {
        try (InputStream in = new FileInputStream(zip)) {
            unzip(in, targetDir);
        }
    }

    public static void unzip(InputStream in, File targetDir) throws IOException {
        // The ZipInputStream is not closed here. The caller's try-with-resources closes the
        // underlying stream.
        ZipInputStream zin = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = zin.getNextEntry()) != null) {
            File out = new File(targetDir, entry.getName());
            String basePath = targetDir.getCanonicalPath();
            String outPath = out.getCanonicalPath();
            // Canonical paths resolve "..", so an entry such as "../x" that lands outside
            // targetDir stops extraction with an IOException, and files already written stay in
            // place. The separator suffix keeps "/data/pkg2" from passing as inside "/data/pkg".
            if (!outPath.equals(basePath) && !outPath.startsWith(basePath + File.separator)) {
                throw new IOException("Zip entry outside target directory: " + entry.getName());
            }
            if (entry.isDirectory()) {
                out.mkdirs();
                continue;
            }
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                // copy stops at the end of the current entry, because ZipInputStream returns -1
                // there before getNextEntry moves on.
                FileUtil.copy(zin, os);
            }
        }
    }
}
