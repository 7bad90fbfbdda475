/*
 * Runs under Robolectric and opens the game centre in two ways: QuavivelHelper.showGame starts a
 * WebContainerActivity, which is then built from the captured intent, and QuavivelViewFactory
 * creates a Flutter PlatformView inside a plain host Activity. Both must load the same entry URL
 * and register JoliAndroidSDKBridge, which the test drives through Page.sync and whose JSON
 * replies it checks. Launches are read back in start order from the application's shadow, so each
 * getNextStartedActivity call consumes the next recorded intent.
 */
package quavivel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.quavivel.android.sdk.platform.biz.container.thirdpartyweb.WebContainerActivity;

import io.flutter.plugin.platform.PlatformView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.JoliAccountManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's showQuavivelGame and QuavivelSDKView: the game centre page opens in a WebView with the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class QuavivelEntryTest {

    @Test
    public void gameCentreOpensWithTheBridge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Called before each showGame in this test; the second launch at the end repeats it.
        Page.restartSdk();
        QuavivelHelper.showGame(app, Page.TOKEN, "A1", false);
        // The token is appended verbatim as the valreTo value, and both the activity and the
        // embedded view must load exactly this URL.
        String entry = "https://game.vendor.example/entry?valreTo=" + Page.TOKEN;

        // If showGame started nothing, this returns null and the next line fails with a
        // NullPointerException.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebContainerActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs the create, start and resume steps with the captured intent, so the
        // container has built its WebView before it is read.
        WebContainerActivity screen = Robolectric.buildActivity(WebContainerActivity.class, started).setup().get();
        WebView web = Page.webView(screen.container);
        assertEquals(entry, shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("JoliAndroidSDKBridge"));
        JSONObject env = Page.sync(web, "envSync", "{}").getJSONObject("data");
        assertEquals("android", env.getJSONObject("deviceInfo").getString("platform"));
        assertEquals("1.1.0", env.getJSONObject("sdkInfo").getString("nativeSDKVersion"));
        // The host user is expected to be logged out here even though a token was passed to
        // showGame.
        assertFalse(env.getJSONObject("hostUserInfo").getBoolean("isLogin"));
        // A key that was never stored gives a JSON object with no keys, so its length is 0.
        assertEquals(0, Page.sync(web, "getLocalStorageSync", "{\"key\":\"k\"}").length());
        Page.sync(web, "closePageSync", "{}");
        assertTrue(screen.isFinishing());

        // Second path: a bare Activity hosts the Flutter platform view, with no container activity
        // involved.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QuavivelViewFactory.configure(host, Boolean.FALSE);
        // View id 1 and null creation arguments; configure must already have been called with this
        // host.
        PlatformView view = new QuavivelViewFactory(host).create(host, 1, null);
        WebView embedded = Page.webView(view.getView());
        assertEquals(entry, shadowOf(embedded).getLastLoadedUrl());
        assertNotNull(shadowOf(embedded).getJavascriptInterface("JoliAndroidSDKBridge"));
        // An errNo of 0 goes with a new started intent that carries the requested address in its
        // url extra.
        assertEquals(0, Page.sync(embedded, "openSystemBrowserSync", "{\"url\":\"https://drama.vendor.example/entry\"}").getInt("errNo"));
        assertEquals("https://drama.vendor.example/entry", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        Page.sync(embedded, "closePageSync", "{}");
        // From the embedded view, closePageSync finishes the host activity itself.
        assertTrue(host.isFinishing());
        view.dispose();
        QuavivelHelper.logout();
        assertFalse(JoliAccountManager.isLoggedIn());

        // a host token whose URL-safe payload holds '_' ("?" in the name) opens the entry screen too
        Page.restartSdk();
        // A token of three dot-separated segments, the first two built by Page.b64 and the third
        // fixed, checks that such a token still reaches the entry URL unescaped.
        String named = Page.b64("{\"alg\":\"HS256\",\"channel\":\"tunetalk\"}") + "." + Page.b64("{\"sub\":\"A1\",\"name\":\"Ali?\"}") + ".c2lnbmF0dXJl";
        QuavivelHelper.showGame(app, named, "A1", false);
        Intent entryScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(WebContainerActivity.class.getName(), entryScreen.getComponent().getClassName());
        assertEquals("https://game.vendor.example/entry?valreTo=" + named, entryScreen.getStringExtra("url"));
    }
}
