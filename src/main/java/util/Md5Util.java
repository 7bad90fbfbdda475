/*
 * Hashes a file with MD5 in streamed 8 KB chunks, so a large file is never loaded whole.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public abstract class Md5Util {

    /** Lower-case hex MD5 of the file, or "" when it cannot be read. */
    public static String md5File(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Each byte becomes two zero-padded hex digits, so the 16-byte digest always gives
                // 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a missing file, ends here.
            return "";
        }
    }
}
