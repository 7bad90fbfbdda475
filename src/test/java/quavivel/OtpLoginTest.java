/*
 * Signs a player into the game SDK through its login screens, driven as the web page and the
 * player would drive them. Bridge calls are first shown to be refused while the web view is on
 * another site's page. signIn then runs twice, once by phone code and, after a logout, once by
 * e-mail code. It reads each code from the test server's outbox. It also checks that the page is
 * told of the login through an onLoginStateChange event carrying the call's uuid and the SDK's
 * token.
 */
package quavivel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.quavivel.android.sdk.platform.biz.account.JoliEmailLoginActivity;
import com.quavivel.android.sdk.platform.biz.account.JoliLoginActivity;
import com.quavivel.android.sdk.platform.biz.account.JoliPhoneLoginActivity;
import com.quavivel.android.sdk.platform.biz.container.thirdpartyweb.WebContainerActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import account.JoliAccountManager;
import webview.JsBridge;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page asks for a login; the registered player signs in with a one-time code by phone on +60, then (after a logout) by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class OtpLoginTest {

    @Test
    public void phoneAndEmailCodesSignIn() throws Exception {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Must come before showGame so the SDK initialises against this test's Application.
        Page.restartSdk();
        QuavivelHelper.showGame(app, Page.TOKEN, "A1", false);
        WebView web = Page.webView(Robolectric.buildActivity(WebContainerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().container);
        String game = web.getUrl();                               // a link to another site: its page gets no answer
        // While a page from another origin is loading, the prompt is consumed (true) but left
        // unanswered, and invoke returns false.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/", null);
        JsPromptResult refused = new JsPromptResult(r -> { });
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, "https://other.example/", "loginSync", "{}", refused));
        assertNull(refused.getStringResult());
        assertFalse(((JsBridge) shadowOf(web).getJavascriptInterface("JoliAndroidSDKBridge")).invoke("loginSync", "{}", 1));
        // Returning to the game's own URL restores the bridge for the sign-ins below.
        shadowOf(web).getWebViewClient().onPageStarted(web, game, null);

        Activity phone = signIn(app, web, R.id.phoneLoginButton, JoliPhoneLoginActivity.class, R.id.phoneInput, "123000005", server);
        assertTrue(phone.isFinishing());
        // Joined into one string so a failure shows all three fields; the +60 picked in signIn
        // becomes calling code 60, kept apart from the typed number.
        assertEquals("U900 60 123000005", JoliAccountManager.getLocalUserInfo().getUserId() + " " + JoliAccountManager.getLocalUserInfo().mobileCallingCode
                + " " + JoliAccountManager.getLocalUserInfo().mobileNumber);

        QuavivelHelper.logout();
        assertFalse(JoliAccountManager.isLoggedIn());
        // The e-mail sign-in lands on the same user id, so the server ties both contacts to one
        // account.
        signIn(app, web, R.id.emailLoginButton, JoliEmailLoginActivity.class, R.id.emailInput, "player@mail.example", server);
        assertEquals("U900", JoliAccountManager.getLocalUserInfo().getUserId());
        assertEquals("Player One", JoliAccountManager.getLocalUserInfo().getNickname());
    }

    /** loginSync from the page, the chooser, then the code screen: send the code, type what arrived, sign in. */
    static Activity signIn(Application app, WebView web, int choice, Class<? extends Activity> screen, int input, String account, StandInServer server) throws Exception {
        // loginSync answers at once with a uuid. The later state event is matched on that uuid,
        // which tells it apart from one left over from the first sign-in.
        String uuid = Page.sync(web, "loginSync", "{}").getJSONObject("data").getString("uuid");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(JoliLoginActivity.class.getName(), chooser.getComponent().getClassName());
        Robolectric.buildActivity(JoliLoginActivity.class, chooser).setup().get().findViewById(choice).performClick();
        Activity codeScreen = Robolectric.buildActivity(screen, shadowOf(app).getNextStartedActivity()).setup().get();
        // Only the phone screen has a country picker.
        if (input == R.id.phoneInput) {                           // the player's country from the picker: +60 (MY)
            codeScreen.findViewById(R.id.countrySelector).performClick();
            android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            int row = 0;
            while (!"+60  (MY)".equals(picker.getListView().getAdapter().getItem(row))) row++;
            shadowOf(picker).clickOnItem(row);
        }
        ((TextView) codeScreen.findViewById(input)).setText(account);
        // Clears toasts so the wait below sees this send's toast, not one left from the first
        // sign-in.
        ShadowToast.reset();
        codeScreen.findViewById(R.id.sendCodeButton).performClick();
        Page.await("the send's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Code sent", ShadowToast.getTextOfLatestToast());
        String message;
        // The outbox is written by the server's threads, so the latest message is read under its
        // lock.
        synchronized (server) {
            List<String> outbox = server.state().outbox;
            message = outbox.get(outbox.size() - 1);
        }
        // The message must contain the account minus its first character, for 123000005 that is
        // 23000005.
        assertTrue(message, message.contains(account.substring(1)));
        ((TextView) codeScreen.findViewById(R.id.codeInput)).setText(message.replaceAll(".*code is ", ""));
        codeScreen.findViewById(R.id.loginButton).performClick();
        JSONObject state = Page.event(web, "onLoginStateChange", uuid);
        assertTrue(state.getBoolean("isLogin"));
        assertTrue(JoliAccountManager.isLoggedIn());
        // The token the page receives must be the one the account manager now holds.
        assertEquals(JoliAccountManager.getJoliToken(), state.getString("token"));
        return codeScreen;
    }
}
