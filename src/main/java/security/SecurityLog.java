/*
 * Writes error and info messages to Android's log, with each tag prefixed by a fixed component
 * label.
 */
package security;

import android.util.Log;

public abstract class SecurityLog
{
    public static String genTag(String tag)
    {
        return (new StringBuilder()).append("SecurityComp10300302: ").append(tag).toString();
    }

    // debug output is disabled
    public static void debug(String tag, String msg)
    {
    }

    public static void error(String tag, String msg)
    {
        Log.e(genTag(tag), msg);
    }

    public static void info(String tag, String msg)
    {
        Log.i(genTag(tag), msg);
    }

}
