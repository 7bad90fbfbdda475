/*
 * Exercises the game container's JS bridge one API at a time after opening game g1002, with Page
 * playing the page's script. Sync calls go through the prompt hook; async calls go through the
 * bridge interface, and their answers and events are read from the last evaluated script. The
 * order matters: the ready events come first, storage is written before it is read and removed,
 * and exit comes last because it finishes the activity.
 */
package quavivel;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.quavivel.android.sdk.platform.biz.container.QuavivelContainerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;
import webview.JsBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A running game calls the JS bridge as its page's script does; each handler answers it. */
@RunWith(RobolectricTestRunner.class)
public class QuavivelBridgeTest {

    @Test
    public void bridgeHandlersAnswerTheGame() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Page.restartSdk();
        QuavivelHelper.showGame(app, Page.TOKEN, "A1", false);
        // Discards the container that showGame started; only the game detail's activity is used.
        shadowOf(app).getNextStartedActivity();
        QuavivelHelper.openGameDetail("g1002");
        QuavivelContainerActivity game = Robolectric.buildActivity(QuavivelContainerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView web = game.view.webView;
        // The content address carries the host token as valreTo; the test waits until the web view
        // has loaded exactly that URL.
        String content = "https://g1002.content.platform.example/game?gameId=g1002&valreTo=" + Page.TOKEN;
        Page.await("game content", () -> content.equals(shadowOf(web).getLastLoadedUrl()));
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("JoliAndroidSDKBridge");

        // The page finishing yields onPageDomReady. The document-ready call then yields
        // onQuavivelServiceReady, with isLogin false because nobody signed in.
        shadowOf(web).getWebViewClient().onPageFinished(web, content);
        Page.event(web, "onPageDomReady");
        bridge.onDocumentReady("{}");
        assertFalse(Page.event(web, "onQuavivelServiceReady").getJSONObject("runtimeInfo").getBoolean("isLogin"));

        // errNo 0 means success; after the key is removed, the sync read gets -100.
        assertEquals(0, Page.async(web, "setLocalStorageAsync", "{\"key\":\"best\",\"data\":\"42\",\"dataType\":\"number\"}").getInt("errNo"));
        assertEquals("42", Page.async(web, "getLocalStorageAsync", "{\"key\":\"best\"}").getJSONObject("data").getString("data"));
        assertEquals("[\"best\"]", Page.sync(web, "getLocalStorageInfoSync", "{}").getJSONObject("data").getJSONArray("keys").toString());
        Page.async(web, "removeLocalStorageAsync", "{\"key\":\"best\"}");
        assertEquals(-100, Page.sync(web, "getLocalStorageSync", "{\"key\":\"best\"}").getInt("errNo"));

        JSONObject env = Page.sync(web, "envSync", "{}").getJSONObject("data");
        // envSync reports the vendor's game address with the same query, not the content host that
        // was loaded.
        assertEquals("https://game.vendor.example/game?gameId=g1002&valreTo=" + Page.TOKEN, env.getString("schema"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        assertEquals(0, Page.async(web, "trackAsync", "{\"event\":\"level_up\",\"data\":{\"level\":2}}").getInt("errNo"));
        assertFalse(Page.async(web, "checkLoginAsync", "{}").getJSONObject("data").getBoolean("isLogin"));
        assertEquals(0, Page.sync(web, "showKeyboardSync", "{}").getInt("errNo"));
        assertEquals(0, Page.sync(web, "hideKeyboardSync", "{}").getInt("errNo"));

        // The request's result arrives as an event, not in the sync answer; the metadata fetched
        // for g1001 names the game.
        Page.sync(web, "createRequestTaskSync", "{\"url\":\"https://app.gameplatform.example/api/games/meta/g1001\",\"method\":\"GET\",\"header\":{},\"responseType\":\"json\"}");
        JSONObject task = Page.event(web, "onRequestTaskStateChange");
        assertEquals("success", task.getString("state"));
        assertEquals("Fruit Match", task.getJSONObject("data").getJSONObject("data").getString("name"));

        Page.sync(web, "openPageSync", "{\"url\":\"https://drama.vendor.example/entry\"}");
        assertEquals("https://drama.vendor.example/entry", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        // The sync answer only holds an order uuid; the outcome comes later as an event with the
        // same uuid, FAIL_UNPAID here.
        String order = Page.sync(web, "requestPaymentSync", "{\"productId\":\"coins100\",\"amount\":\"4.90\"}").getJSONObject("data").getString("uuid");
        JSONObject paid = Page.event(web, "onPaymentStateChange");
        assertEquals(order, paid.getString("uuid"));
        assertEquals("FAIL_UNPAID", paid.getString("status"));

        Page.sync(web, "logoutSync", "{}");
        assertFalse(Page.event(web, "onLoginStateChange").getBoolean("isLogin"));

        // Called directly rather than through Page.async. The container first asks the page
        // through onBeforeExit, and only after the page answers shouldInterrupt false does it
        // answer call 99 and finish.
        bridge.invoke("exitAppAsync", "{}", 99);
        String uuid = Page.event(web, "onBeforeExit").getString("uuid");
        bridge.onCheckExitResult("{\"uuid\":\"" + uuid + "\",\"shouldInterrupt\":false}");
        Page.await("exit", () -> Page.js(web).startsWith("window.onJoliCallback&&window.onJoliCallback(99,"));
        assertTrue(Page.js(web).contains("\"exitSuccess\":true"));
        assertTrue(game.isFinishing());
    }
}
