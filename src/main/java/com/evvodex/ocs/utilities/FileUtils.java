package com.evvodex.ocs.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evvodex.jmango.tunetalkimsi.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Scratch files of the document scans and face photos, kept in the app's own OCR folder.
 */
public class FileUtils {

    public static final String ORC_DIR = new File(Application.getInstance().getFilesDir(), "OCR").getAbsolutePath();

    public static void MakeOCRFolder() {
        new File(ORC_DIR).mkdirs();
    }

    public static void ClearOCRFolder() {
        ClearFolder(new File(ORC_DIR));
    }

    public static void ClearFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) ClearFolder(f);
            f.delete();
        }
    }

    /** Writes the bitmap to path as a JPEG; the old file is kept if the write fails. */
    public static void Compress(String path, Bitmap bitmap) {
        File tmp = new File(path + ".tmp");
        boolean ok = false;
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ok = false;
            e.printStackTrace();
        }
        if (ok && tmp.renameTo(new File(path))) return;
        tmp.delete();
    }

    public static byte[] getBytesFromFile(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            return Utils.readAll(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Re-encodes an image as a smaller JPEG for upload. */
    public static byte[] getCompressByteArray(byte[] image) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        return out.toByteArray();
    }

    /**
     * Stamps the app name across the image (and today's date with withDate), so a document copy
     * is marked for this registration only.
     */
    public static byte[] AddWatermark(Context context, byte[] image, boolean withDate) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length).copy(Bitmap.Config.ARGB_8888, true);
        String text = context.getString(R.string.app_name);
        if (withDate) text += " " + new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(128, 255, 255, 255));
        paint.setTextSize(bitmap.getWidth() / 16f);
        paint.setTextAlign(Paint.Align.CENTER);
        new Canvas(bitmap).drawText(text, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static String toBase64(byte[] data) {
        return Base64.encodeBytes(data);
    }
}
