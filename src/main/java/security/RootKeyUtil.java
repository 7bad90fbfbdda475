/*
 * Holds a root key that SecurityKeys derives from two URLs, an app string and a hardware ID given
 * as hex text; create builds and initialises an instance in one step.
 */
package security;

public class RootKeyUtil
{

    public static final String TAG = RootKeyUtil.class.getSimpleName();
    public byte[] rootKey = null;

    public static RootKeyUtil create(String labUrl, String rhsUrl, String app, String uniqueHWID)
    {
        RootKeyUtil rootKeyUtil = new RootKeyUtil();
        rootKeyUtil.init(labUrl, rhsUrl, app, uniqueHWID);
        return rootKeyUtil;
    }

    public final void init(String labUrl, String rhsUrl, String app, String uniquehwid)
    {
        initWithKey(labUrl, rhsUrl, app, HexUtil.fromHexString(uniquehwid));
    }

    public final void initWithKey(String labUrl, String rhsUrl, String app, byte[] uniquehwid)
    {
        SecurityLog.info(TAG, "initRootKey: sha256");
        byte[] derived = SecurityKeys.deriveRootKey(labUrl, rhsUrl, app, uniquehwid, true);
        rootKey = derived;
    }

    public byte[] getRootKey()
    {
        // Returns a copy so callers cannot alter the stored key. init must have run first, because
        // rootKey starts as null.
        return (byte[])rootKey.clone();
    }
}
