/*
 * Thin wrappers over CipherUtil that encrypt or decrypt a string, using either a key the caller
 * passes in or the key held by a RootKeyUtil.
 */
package security;

import crypto.CipherUtil;

public abstract class CryptoHelper
{
    /**
     * Fetches a fresh copy of the root key on each call.
     */
    public static String encryptWithRootKey(String objectToEncrypt, RootKeyUtil rootKeyUtil)
    {
        return CipherUtil.encrypt(objectToEncrypt, rootKeyUtil.getRootKey());
    }

    public static String encryptWithKey(String objectToEncrypt, byte key[])
    {
        return CipherUtil.encrypt(objectToEncrypt, key);
    }

    public static String decryptWithRootKey(String objectToDecrypt, RootKeyUtil rootKeyUtil)
    {
        return CipherUtil.decrypt(objectToDecrypt, rootKeyUtil.getRootKey());
    }

    public static String decryptWithKey(String objectToDecrypt, byte key[])
    {
        return CipherUtil.decrypt(objectToDecrypt, key);
    }
}
