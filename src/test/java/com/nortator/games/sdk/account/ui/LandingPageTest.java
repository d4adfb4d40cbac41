/*
 * Exercises the LANDING page of AccountActivity by clicking and typing into its fragments, found
 * by tag, and checks the server request and login callback each flow ends in. setUp points config
 * at a fresh StubServer, inits Account on a plain activity, and builds the page from the intent
 * AccUtils starts. Clicks idle the main looper so the fragment a click swaps in exists before the
 * next lookup; typing needs no idle.
 */
package com.nortator.games.sdk.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.TestEnv;
import com.nortator.games.sdk.core.code.ErrorResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AccountRoutes;
import stubserver.StubServer;
import testsupport.Wait;

/** The landing page's jobs in AccountActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {
    private StubServer server;
    private AccountActivity page;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        TestEnv.config(RuntimeEnvironment.getApplication(), null);
        server = TestEnv.server(RuntimeEnvironment.getApplication());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Account.getInstance().init(game);
        // The page reports through this static callback because no login call was made, so a
        // success shows up here as "0:token".
        Account.loginCallback = (status, token, code, message) -> results.add(status + ":" + token);
        AccUtils.startAccountActivity(game, "LANDING", null);
        page = Robolectric.buildActivity(AccountActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        idle();
    }

    @Test
    public void guestLogin() {
        click("LANDING", R.id.dl_acc_login_guest);
        assertLoggedIn("/account/login/guest");
    }

    @Test
    public void passLoginWrongThenRightPassword() throws Exception {
        AccountRoutes.User u = new AccountRoutes.User();
        u.uid = "1";
        u.account = "player01";
        u.password = "secret01";
        AccountRoutes.of(server).users.put(u.uid, u);
        click("LANDING", R.id.dl_acc_login_common);
        type("LANDING", R.id.dl_acc_login_account, "player01");
        type("LANDING", R.id.dl_acc_login_password, "wrong01");
        click("LANDING", R.id.dl_acc_login_submit);
        // A wrong password opens the error tip and must not report anything to the game.
        Wait.until(() -> fragment("PASSWORD_ERROR_TIP") != null);
        assertTrue(results.isEmpty());
        click("PASSWORD_ERROR_TIP", R.id.dl_acc_tip_confirm);

        Thread.sleep(500); // past the double-click window
        type("LANDING", R.id.dl_acc_login_password, "secret01");
        click("LANDING", R.id.dl_acc_login_submit);
        assertLoggedIn("/account/login/pass");
        // The success fragment greets the player by account name.
        assertEquals("欢迎回来，player01", text("LOGIN_SUCCESS", R.id.dl_acc_login_success_text));
    }

    @Test
    public void register() {
        click("LANDING", R.id.dl_acc_login_common);
        click("LANDING", R.id.dl_acc_login_register);
        type("REGISTER_COMMON", R.id.dl_acc_form_first, "newbie01");
        type("REGISTER_COMMON", R.id.dl_acc_form_second, "secret01");
        click("REGISTER_COMMON", R.id.dl_acc_form_submit);
        assertLoggedIn("/account/register");
    }

    @Test
    public void weChatNotInstalled() {
        click("LANDING", R.id.dl_acc_login_wechat);
        // Without the app installed, the click only shows a toast carrying WECHAT_NO_INSTALL's
        // message; there is no request and no callback.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.dl_sdk_core_toast_text);
        assertEquals(ErrorResult.WECHAT_NO_INSTALL.getMessage(), toast.getText().toString());
        assertTrue(server.received.isEmpty() && results.isEmpty());
    }

    @Test
    public void storedAuthCodeLogin() {
        // Two webcast records are synced with type 5; the list must show the later one first.
        Account.getInstance().syncRecordInfo(Arrays.asList(stored("主播甲", "CODEAAAA"), stored("主播乙", "CODEBBBB")), 5, "");
        click("LANDING", R.id.dl_acc_login_webcast);
        ViewGroup list = fragment("SWITCH_WEBCAST_ACCOUNT").getView().findViewById(R.id.dl_acc_core_webcast_list);
        TextView newest = (TextView) list.getChildAt(0);
        assertEquals("主播乙", newest.getText().toString());
        newest.performClick();
        // Clicking that entry logs in with its code sent as the authcode parameter.
        assertEquals("CODEBBBB", assertLoggedIn("/account/login/authcode").param("authcode"));
    }

    @Test
    public void tipFillsCount() {
        Bundle tip = new Bundle();
        tip.putInt("ERROR_CODE", -4002);
        tip.putInt("COUNT", 25);
        page.switchDialog("TIP", tip);
        idle();
        // For error -4002, the tip places the COUNT value, here 25, into its message.
        assertTrue(text("TIP", R.id.dl_acc_tip_message).contains("不足25分钟，"));
    }

    private static AccountInfo stored(String name, String code) {
        AccountInfo info = new AccountInfo();
        info.setRefId(code);
        info.setAccount(name);
        info.setPassword(code);
        return info;
    }

    /**
     * Waits for the success fragment, requires the first callback to start with "0:" and carry a
     * token, checks the path of the last request, and returns that request so callers can read its
     * parameters.
     */
    private StubServer.Request assertLoggedIn(String path) {
        Wait.until(() -> fragment("LOGIN_SUCCESS") != null);
        assertTrue(results.get(0).matches("0:.+"));
        StubServer.Request last = server.received.get(server.received.size() - 1);
        assertEquals(path, last.path);
        return last;
    }

    private Fragment fragment(String tag) {
        // Unlike the lookup in AccountTest, this one does not idle; click and setUp do the idling.
        return page.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private TextView view(String tag, int id) {
        return fragment(tag).getView().findViewById(id);
    }

    private void click(String tag, int id) {
        view(tag, id).performClick();
        idle();
    }

    private void type(String tag, int id, String text) {
        // Only sets the text; nothing happens on the page until the next click.
        view(tag, id).setText(text);
    }

    private String text(String tag, int id) {
        return view(tag, id).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
