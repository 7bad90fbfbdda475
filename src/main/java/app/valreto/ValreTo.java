/*
 * Splits a dot-separated token into a JSON header, a JSON payload and a raw signature, keeping the
 * original string, and can rebuild a token from those parts. parse decodes the first two parts
 * from URL-safe Base64, reads the channel from the header, and turns any failure into an Error.
 * toToken re-encodes the current header and payload and appends the stored signature.
 */
package app.valreto;

import android.util.Base64;

import org.json.JSONObject;

public class ValreTo {


    public String channel = "";

    public JSONObject  header ;


    public JSONObject payload;


    public String signature;


    public final String source;

    public ValreTo(String source)
    {
        this.source = source;
    }


    // Expects "header.payload.signature", header and payload being Base64-encoded JSON
    public static ValreTo parse(String valreto)
    {
        if(valreto == null) throw new Error("source is null");

        try {
            String payload = valreto.split("\\.")[1];
            String header = valreto.split("\\.")[0];
            // Maps the URL-safe alphabet back to standard Base64 so decode accepts it; padding is
            // not required.
            String playloadstr = new String(Base64.decode(payload.replace('-', '+').replace('_', '/'), Base64.NO_PADDING | Base64.NO_WRAP));
            String headerstr = new String(Base64.decode(header.replace('-', '+').replace('_', '/'), Base64.NO_PADDING | Base64.NO_WRAP));

            ValreTo source = new ValreTo(valreto);
            source.header = new JSONObject(headerstr);
            source.payload = new JSONObject(playloadstr);
            source.channel = source.header.getString("channel");
            source.signature = valreto.split("\\.")[2];
            return source;
        }
        catch (Exception x)
        {
            // Missing parts, bad Base64, invalid JSON or a header with no channel key all land
            // here.
            throw new Error("parse valreTo fail:" + x + ":" + valreto);
        }

    }

    public String getChannel()
    {
        return this.channel;
    }

    public String getSource()
    {
        return this.source;
    }

    public String toToken() {
        return String.format("%s.%s.%s", Base64.encodeToString(this.header.toString().getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), Base64.encodeToString(this.payload.toString().getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), this.signature);
    }
}
