/*
 * Treats a URL as a mini-game launch when it is hierarchical and has a non-empty gameId parameter.
 * parse builds the app info from such a URL. fetchResponse wraps that info as a success, or
 * returns a "-1" error when parse gives null. request defers the same parse until execute is
 * called.
 */
package httpclient;

import android.net.Uri;
import android.text.TextUtils;

import app.result.Response;
import app.webbridge.HttpClient;
import util.StringUtil;

/** A launch URL names its mini-game in "gameId" and carries the host token in "valreTo". */
public class HttpClientModule implements HttpClient {

    @Override
    public Response<HttpResponse> fetchResponse(String url) {
        HttpResponse info = parse(url);
        return info != null ? Response.success(info) : Response.<HttpResponse>error("-1", "not a mini-game url: " + url, null);
    }

    @Override
    public Call request(final String url) {
        return new Call() {
            @Override
            public AppInfo execute() {
                return parse(url);
            }
        };
    }

    public static HttpResponse parse(String url) {
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical() || TextUtils.isEmpty(uri.getQueryParameter("gameId"))) {
            return null;
        }
        return new HttpResponse(uri.getQueryParameter("gameId"), url, StringUtil.toStringOrEmpty(uri.getQueryParameter("valreTo")),
                uri.getPath(), true, "game", false, false);
    }
}
