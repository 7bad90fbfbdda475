/*
 * Decodes a barcode from a bitmap with ZXing and returns its text. When nothing can be read, it
 * shows a toast and returns an empty string.
 */
package com.evvodex.ocs.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

public class QRScanner {

    public static String scanQRImage(Bitmap bMap, Context context) {
        String contents = null;

        Log.d("Debug", "Before scaling: byte count=" + bMap.getByteCount() + " width=" + bMap.getWidth() + " height=" + bMap.getHeight());
        // Bitmaps over 5,120,000 bytes are halved on each side, quartering memory. At 4 bytes per
        // pixel, 2000 by 1000 (8,000,000 bytes) becomes 1000 by 500 (2,000,000).
        if (bMap.getByteCount() > (5000 * 1024)) {
            bMap = Bitmap.createScaledBitmap(bMap, (int) Math.round(bMap.getWidth()) / 2, (int) Math.round(bMap.getHeight()) / 2, true);
            Log.d("Debug", "After scaling: byte count=" + bMap.getByteCount() + " width=" + bMap.getWidth() + " height=" + bMap.getHeight());
        }

        int[] intArray = new int[bMap.getWidth() * bMap.getHeight()];

        // Pixels are copied row by row with a stride equal to the width, the packed layout
        // RGBLuminanceSource reads.
        bMap.getPixels(intArray, 0, bMap.getWidth(), 0, 0, bMap.getWidth(), bMap.getHeight());

        LuminanceSource source = new RGBLuminanceSource(bMap.getWidth(), bMap.getHeight(), intArray);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Reader reader = new MultiFormatReader();

        try {

            Hashtable<DecodeHintType, Object> hints = new Hashtable<>();

            // TRY_HARDER spends more time searching, and PURE_BARCODE false allows the code to sit
            // anywhere inside a larger picture.
            hints.put(DecodeHintType.TRY_HARDER, true);
            hints.put(DecodeHintType.PURE_BARCODE, false);

            com.google.zxing.Result result = reader.decode(bitmap, hints);

            contents = result.getText();
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(context, "QR code not found", Toast.LENGTH_LONG).show();
        }

        Log.d("Debug", "scanQRImage: " + contents);

        return contents == null ? "" : contents;

    }

}
