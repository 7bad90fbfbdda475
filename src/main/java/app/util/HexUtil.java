/*
 * Converts a hex string into bytes, two characters per byte, with each character parsed by
 * Byte.decode. An odd trailing character is ignored. Any non-hex character returns an empty array.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * hex 代码
 */
public abstract class HexUtil {

    /**
     * hex 字符串转字节数组
     *
     * @param pHex pHex
     * @return 字节数组
     */
    public static byte[] hexToBytes(String pHex) {
        if (TextUtils.isEmpty(pHex)) {
            return new byte[0];
        }
        // Upper-casing first lets lower-case digits decode the same way; for example, "a5" becomes
        // "A5".
        String hex = pHex.toUpperCase(Locale.ENGLISH);
        byte[] bytes = new byte[hex.length() / 2];

        try {
            byte[] bHex = hex.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                byte[] bH = {bHex[2 * i]};

                // Worked example for "A5": 0xA shifted left 4 gives 0xA0, and XOR with 5 gives
                // 0xA5. The nibbles never overlap, so XOR acts as OR here.
                byte h = (byte) (Byte.decode("0x" + new String(bH, "UTF-8")) << 4);
                byte[] bL = {bHex[2 * i + 1]};
                byte l = Byte.decode("0x" + new String(bL, "UTF-8"));

                bytes[i] = (byte) (h ^ l);
            }

        } catch (UnsupportedEncodingException | NumberFormatException e) {
            Log.e("HexUtil", "hex string 2 byte UnsupportedEncodingException or " + "NumberFormatException : " + e.getMessage());
            return new byte[0];
        } catch (Exception e1) {
            Log.e("HexUtil", "byte array 2 hex string exception : " + e1.getMessage());
        }

        return bytes;
    }
}
