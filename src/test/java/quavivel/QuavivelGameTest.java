/*
 * Checks the game-detail path under Robolectric: after the entry page is opened and its intent
 * discarded, openGameDetail("g1001") must start a QuavivelContainerActivity whose WebView loads
 * the game's content URL. Page and script bodies are then fetched through the WebViewClient's
 * shouldInterceptRequest by the body helper. Finally the cached package is compared with its meta
 * file by MD5, and a corrupted package is rejected by PackageLoader and deleted.
 */
package quavivel;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quavivel.android.sdk.platform.biz.container.QuavivelContainerActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.webbridge.MetaLoader;
import app.webbridge.PackageLoader;
import evtetec.PackageCache;
import standin.server.StandInServer;
import util.FileUtil;
import util.Md5Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** openQuavivelGameDetail: meta from the platform, the .jpkg downloaded, checked and cached, the game served from it. */
@RunWith(RobolectricTestRunner.class)
public class QuavivelGameTest {

    @Test
    public void gamePackageIsDownloadedCheckedCachedAndServed() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Page.restartSdk();
        QuavivelHelper.showGame(app, Page.TOKEN, "A1", false);
        // Drops the WebContainerActivity intent from showGame, so the next read returns the one
        // started by openGameDetail.
        shadowOf(app).getNextStartedActivity();
        QuavivelHelper.openGameDetail("g1001");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(QuavivelContainerActivity.class.getName(), started.getComponent().getClassName());
        QuavivelContainerActivity game = Robolectric.buildActivity(QuavivelContainerActivity.class, started).setup().get();
        WebView web = game.view.webView;
        // The host carries the game id as its first label, and the query repeats the id and
        // appends the token unchanged.
        String content = "https://g1001.content.platform.example/game?gameId=g1001&valreTo=" + Page.TOKEN;
        // Polled with Page.await, so the test does not fail while the URL is still being set.
        Page.await("game content", () -> content.equals(shadowOf(web).getLastLoadedUrl()));
        // The request URL has no query, yet the full page comes back, including its reference to
        // game.js, which is fetched next.
        assertEquals("<html><head><title>Fruit Match</title><script src=\"game.js\"></script></head><body><canvas id=\"c\"></canvas></body></html>",
                body(web, "https://g1001.content.platform.example/game"));
        // Only the start of the script is fixed by this test, so the rest of its body is not
        // checked.
        assertTrue(body(web, "https://g1001.content.platform.example/game.js").startsWith("var score=0;"));

        File pkg = PackageCache.getLocalPkgFile("g1001");
        // The package file may be written after the page loads, so its presence is awaited too.
        Page.await("cached package", pkg::exists);
        MetaLoader.GameMeta meta = MetaLoader.GameMeta.fromJsonString(FileUtil.readString(PackageCache.getLocalMetaFile("g1001")));
        assertEquals("1.0.2", meta.getVersion());
        // The cached bytes must hash to the MD5 recorded in the meta file; fetchPackage relies on
        // this match.
        assertEquals(meta.getMd5(), Md5Util.md5File(pkg));
        assertTrue(PackageLoader.get().fetchPackage(game.config.getContext(), meta).isSuccess());
        // Overwriting the package with other bytes changes its MD5. fetchPackage then returns code
        // PKG_1004 and deletes the cached file, which the last assertion checks.
        FileUtil.writeBytes(pkg, "JPKG broken".getBytes(StandardCharsets.UTF_8));
        assertEquals("PKG_1004", PackageLoader.get().fetchPackage(game.config.getContext(), meta).getCode());
        assertFalse(pkg.exists());
    }

    /** What the game WebView gets for a GET of url, read from the package. */
    static String body(WebView web, String url) throws Exception {
        // Calls the client directly with a main-frame GET that has no redirect, no gesture and no
        // headers, so no network load is involved.
        WebResourceResponse response = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
        // A null response, meaning the client did not serve this URL, makes this line throw and
        // fails the test; the body is read whole as UTF-8.
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }
}
