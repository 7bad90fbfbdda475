/*
 * Encrypts and decrypts strings with AES-GCM under a key the caller supplies. encrypt draws a
 * fresh 12-byte IV, puts it in front of the cipher text (which includes the 128-bit tag) and
 * hex-encodes the result. decrypt splits the decoded bytes back into IV and cipher text. Both
 * catch every exception, log it and return "", so a failure looks the same as an empty plaintext.
 */
package crypto;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import security.HexUtil;
import security.SecurityLog;

/**
 * AES-GCM; the text is the hex of a 12-byte random IV followed by the cipher text. Any failure
 * gives "".
 */
public abstract class CipherUtil
{
    public static final String TAG = "CipherUtil";

    public static String encrypt(String content, byte[] key)
    {
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            // The key length selects AES-128, -192 or -256; a key of any other length fails in
            // init and the method returns "".
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(content.getBytes(StandardCharsets.UTF_8));
            // Example: a 5-byte plaintext gives 5 + 16 cipher bytes, so 33 bytes in all, or 66 hex
            // characters.
            byte[] all = Arrays.copyOf(iv, iv.length + out.length);
            System.arraycopy(out, 0, all, iv.length, out.length);
            return HexUtil.toHexString(all);
        } catch (Exception e) {
            SecurityLog.error(TAG, "encrypt exception : " + e.getMessage());
            return "";
        }
    }

    public static String decrypt(String content, byte[] key)
    {
        try {
            byte[] all = HexUtil.fromHexString(content);
            // The first 12 bytes are the IV and the rest is the cipher text with its tag. GCM
            // checks the tag, so a changed text or a wrong key fails in doFinal.
            byte[] out = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(all, 12)).doFinal(all, 12, all.length - 12);
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            SecurityLog.error(TAG, "decrypt exception : " + e.getMessage());
            return "";
        }
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception
    {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
