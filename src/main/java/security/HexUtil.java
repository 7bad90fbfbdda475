/*
 * Converts between byte arrays and hex text. Bytes become lowercase two-digit pairs, and hex text
 * is parsed one character at a time through Byte.decode. Null or empty input gives an empty
 * result, and a parse error is logged through SecurityLog and returns an empty array.
 */
package security;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public abstract class HexUtil
{
    public HexUtil()
    {
    }

    public static String toHexString(byte[] bytes) {
        if (bytes != null && bytes.length != 0) {
            StringBuilder stringbuilder = new StringBuilder();

            for (int i = 0;i < bytes.length;i++) {

                // two hex digits per byte, zero-padded
                String s = Integer.toHexString(bytes[i] & 0xff);
                if (s.length() == 1) {
                    stringbuilder.append('0');
                }
                stringbuilder.append(s);
            }

            return stringbuilder.toString();
        } else {
            return "";
        }
    }

    public static byte[] fromHexString(String s) {
        if (TextUtils.isEmpty(s)) {
            return new byte[0];
        }
        try {
            s = s.toUpperCase(Locale.ENGLISH);
        } catch (Throwable throwable) {
            SecurityLog.error("HexUtil", (new StringBuilder()).append("hex string toUpperCase exception : ").append(throwable.getMessage()).toString());
            return new byte[0];
        }
        // An odd-length string drops its last character, so "ABC" yields one byte.
        int i = s.length() / 2;
        byte[] result = new byte[i];
        try {
            byte bytes[] = s.getBytes("UTF-8");
            // Each pair is decoded as two single hex digits, with the first shifted left four
            // bits. The nibbles do not overlap, so XOR acts as OR: "A5" gives 0xA0 ^ 0x05 = 0xA5.
            for (int j = 0; j < i; j++) {
                // high nibble
                byte high = (byte)(Byte.decode((new StringBuilder()).append("0x").append(new String(new byte[] {
                    bytes[j * 2]
                }, "UTF-8")).toString()).byteValue() << 4);
                // low nibble
                byte low = Byte.decode((new StringBuilder()).append("0x").append(new String(new byte[] {
                    bytes[1 + j * 2]
                }, "UTF-8")).toString()).byteValue();
                // combine both nibbles into one byte
                result[j] = (byte)(high ^ low);
            }

            return result;
        } catch (UnsupportedEncodingException uee) {
            SecurityLog.error("HexUtil", "hex string 2 byte array exception : " + uee.getMessage());
            return new byte[0];
        } catch (NumberFormatException nfe) {
            SecurityLog.error("HexUtil", "hex string 2 byte array exception : " + nfe.getMessage());
            return new byte[0];
        }
    }
}
