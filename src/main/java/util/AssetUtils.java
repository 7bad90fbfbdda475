/*
 * Reads, copies and lists files packaged in the APK's assets. readAssetString and listAssets use
 * the app-wide context from JoliEnv, while copyAssetToFile uses the context it is given. All byte
 * copying goes through FileUtil.copy, and read or copy failures reach the caller as IOException.
 */
package util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.context.JoliEnv;

public abstract class AssetUtils {

    public static String readAssetString(String path) throws IOException {
        try (InputStream in = JoliEnv.getContext().getAssets().open(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            FileUtil.copy(in, out);
            // The whole asset is held in memory and then decoded as UTF-8.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static void copyAssetToFile(Context context, String path, File target) throws IOException {
        // Missing folders are created so that opening the output does not fail. An existing target
        // is overwritten.
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(path); OutputStream out = new FileOutputStream(target)) {
            FileUtil.copy(in, out);
        }
    }

    /** Names in an asset folder; empty when it is missing. */
    public static List<String> listAssets(String dir) {
        try {
            String[] names = JoliEnv.getContext().getAssets().list(dir);
            // AssetManager.list may return null. Either way the result is a new ArrayList, so
            // callers may change it.
            return names == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(names));
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    public static List<String> listAssets(String dir, String extension) {
        List<String> result = new ArrayList<>();
        for (String name : listAssets(dir)) {
            // The suffix match is case-sensitive. With extension "js", "app.js" passes, but
            // "app.JS" and a bare "js" do not.
            if (name.endsWith("." + extension)) {
                result.add(name);
            }
        }
        return result;
    }
}
