package com.nortator.games.sdk.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

/** The landing page's jobs, run in AccountActivity against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {
    private StubServer server;
    private Activity game;
    private AccountActivity page;
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() {
        TestEnv.config(RuntimeEnvironment.getApplication(), null);
        server = TestEnv.server(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Account.getInstance().init(game);
        Account.loginCallback = (status, token, code, message) -> results.add(new Object[]{status, token});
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
    public void passLoginWrongPasswordShowsTipThenRightOneLogsIn() throws Exception {
        player(null);
        click("LANDING", R.id.dl_acc_login_common);
        type("LANDING", R.id.dl_acc_login_account, "player01");
        type("LANDING", R.id.dl_acc_login_password, "wrong01");
        click("LANDING", R.id.dl_acc_login_submit);
        Wait.until(() -> fragment("PASSWORD_ERROR_TIP") != null);
        assertTrue(results.isEmpty());
        click("PASSWORD_ERROR_TIP", R.id.dl_acc_tip_confirm);
        assertNull(fragment("PASSWORD_ERROR_TIP"));

        Thread.sleep(500); // a person types again after the double-click window
        type("LANDING", R.id.dl_acc_login_password, "secret01");
        click("LANDING", R.id.dl_acc_login_submit);
        assertLoggedIn("/account/login/pass");
        assertEquals("欢迎回来，棋手", text("LOGIN_SUCCESS", R.id.dl_acc_login_success_text));
    }

    @Test
    public void register() {
        click("LANDING", R.id.dl_acc_login_common);
        click("LANDING", R.id.dl_acc_login_register);
        type("REGISTER_COMMON", R.id.dl_acc_form_first, "newbie01");
        type("REGISTER_COMMON", R.id.dl_acc_form_second, "secret01");
        click("REGISTER_COMMON", R.id.dl_acc_form_submit);
        assertLoggedIn("/account/register");
        assertNotNull(AccountRoutes.of(server).byAccount("newbie01"));
    }

    @Test
    public void weChatNotInstalledIsToldAndLandingStays() {
        click("LANDING", R.id.dl_acc_login_wechat);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.dl_sdk_core_toast_text);
        assertEquals(ErrorResult.WECHAT_NO_INSTALL.getMessage(), toast.getText().toString());
        assertTrue(server.received.isEmpty());
        assertNotNull(fragment("LANDING"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void authCodeLogin() {
        click("LANDING", R.id.dl_acc_login_webcast);
        type("WEBCAST_LOGIN", R.id.dl_acc_core_webcast_code, "CODE1234");
        click("WEBCAST_LOGIN", R.id.dl_acc_core_webcast_login);
        assertLoggedIn("/account/login/authcode");
        assertEquals("CODE1234", last().param("authcode"));
    }

    @Test
    public void storedAuthCodeAccountsAreOfferedForSwitching() {
        Account.getInstance().syncRecordInfo(Arrays.asList(stored("1", "主播甲", "CODEAAAA"), stored("2", "主播乙", "CODEBBBB")), 5, "");
        click("LANDING", R.id.dl_acc_login_webcast);
        ViewGroup list = fragment("SWITCH_WEBCAST_ACCOUNT").getView().findViewById(R.id.dl_acc_core_webcast_list);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("主播乙".contentEquals(((TextView) list.getChildAt(i)).getText())) {
                list.getChildAt(i).performClick();
            }
        }
        assertLoggedIn("/account/login/authcode");
        assertEquals("CODEBBBB", last().param("authcode"));
    }

    @Test
    public void gameTimeTipFillsCountAndIsReplacedByNoTimeTip() throws Exception {
        AccountRoutes.User minor = player(25);
        click("LANDING", R.id.dl_acc_login_common);
        type("LANDING", R.id.dl_acc_login_account, "player01");
        type("LANDING", R.id.dl_acc_login_password, "secret01");
        click("LANDING", R.id.dl_acc_login_submit);
        Wait.until(() -> fragment("TIP") != null);
        String tip = text("TIP", R.id.dl_acc_tip_message);
        assertTrue(tip, tip.contains("不足25分钟"));
        assertFalse(tip.contains("${count}"));

        minor.minutesLeft = 0;
        Thread.sleep(500);
        click("LANDING", R.id.dl_acc_login_submit);
        Wait.until(() -> text("TIP", R.id.dl_acc_tip_message).equals(ErrorResult.NO_GAME_TIME.getMessage()));
        assertTrue(results.isEmpty());
    }

    private AccountRoutes.User player(Integer minutesLeft) {
        AccountRoutes.User u = new AccountRoutes.User();
        u.uid = "10000001";
        u.account = "player01";
        u.password = "secret01";
        u.nickName = "棋手";
        u.realStatus = 1;
        u.age = minutesLeft == null ? 30 : 12;
        u.minutesLeft = minutesLeft;
        AccountRoutes.of(server).users.put(u.uid, u);
        return u;
    }

    private static AccountInfo stored(String uid, String name, String code) {
        AccountInfo info = new AccountInfo();
        info.setRefId(uid);
        info.setAccount(name);
        info.setPassword(code);
        info.setTime(Long.parseLong(uid));
        return info;
    }

    private void assertLoggedIn(String path) {
        Wait.until(() -> fragment("LOGIN_SUCCESS") != null);
        assertEquals(0, results.get(0)[0]);
        assertFalse(((String) results.get(0)[1]).isEmpty());
        assertEquals(path, last().path);
    }

    private StubServer.Request last() {
        return server.received.get(server.received.size() - 1);
    }

    private Fragment fragment(String tag) {
        return page.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private View view(String tag, int id) {
        return fragment(tag).getView().findViewById(id);
    }

    private void click(String tag, int id) {
        view(tag, id).performClick();
        idle();
    }

    private void type(String tag, int id, String text) {
        ((EditText) view(tag, id)).setText(text);
    }

    private String text(String tag, int id) {
        return ((TextView) view(tag, id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
