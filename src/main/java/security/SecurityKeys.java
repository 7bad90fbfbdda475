package security;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public abstract class SecurityKeys
{
    public static final String TAG = "SecurityKeys";

    /**
     * PBKDF2 over the three parts, salted with the hardware id; a 16-byte key, or an empty array
     * when the salt is empty or derivation fails.
     */
    public static byte[] deriveRootKey(String labUrl, String rhsUrl, String app, byte[] uniquehwid, boolean sha256)
    {
        if (uniquehwid == null || uniquehwid.length == 0) {
            SecurityLog.error(TAG, "deriveRootKey: empty salt");
            return new byte[0];
        }
        char[] parts = (labUrl + rhsUrl + app).toCharArray();
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance(sha256 ? "PBKDF2WithHmacSHA256" : "PBKDF2WithHmacSHA1");
            return factory.generateSecret(new PBEKeySpec(parts, uniquehwid, 10000, 128)).getEncoded();
        } catch (GeneralSecurityException e) {
            SecurityLog.error(TAG, "deriveRootKey exception : " + e.getMessage());
            return new byte[0];
        }
    }
}
