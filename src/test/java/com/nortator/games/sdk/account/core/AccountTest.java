package com.nortator.games.sdk.account.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.TestEnv;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.ButtonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.AccountRoutes;
import stubserver.StubServer;
import testsupport.Wait;

/** Account's API as the game calls it, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Activity game;
    private StubServer server;
    private AccountRoutes routes;
    private ActivityController<AccountActivity> page;
    private final List<String> results = new ArrayList<>();
    private final List<UserInfo> users = new ArrayList<>();

    @Before
    public void setUp() {
        TestEnv.config(RuntimeEnvironment.getApplication(), null);
        server = TestEnv.server(RuntimeEnvironment.getApplication());
        routes = AccountRoutes.of(server);
        PlatformSdk.config().setIsVertical(true);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ButtonUtils.isFastDoubleClick(0);
        Account.getInstance().init(game);
        Account.loginCallback = (status, token, code, message) -> results.add(status + ":" + token);
    }

    @Test
    public void initFailsWhenAccountSystemIsOffButPassComponentExists() {
        TestEnv.config(game, "{\"dl_sdk_account_enable\":false}");
        ButtonUtils.isFastDoubleClick(0);
        Account.getInstance().init(game);
        Account.getInstance().login(Account.loginCallback);
        assertEquals("-1:", results.get(0));
        assertNull(next());
    }

    @Test
    public void syncRecordInfoRunsOnceAndKeepsDeviceId() {
        Account.getInstance().syncRecordInfo(List.of(info("CODE0001")), 5, "dev-1");
        ButtonUtils.isFastDoubleClick(0);
        Account.getInstance().syncRecordInfo(List.of(info("CODE0002")), 1, "dev-2");
        assertEquals("CODE0001", SqliteUtils.getInstance().getWebcastAccList().get(0).getPassword());
        assertTrue(SqliteUtils.getInstance().getAccList().isEmpty());
        assertEquals(5, AccSharedUtils.getLoginType(game));
        assertEquals("dev-1", PlatformSdk.config().deviceId());
    }

    @Test
    public void syncFileInfoMovesOnce() throws Exception {
        File from = new File(game.getFilesDir(), "old.dat");
        File to = new File(game.getFilesDir(), "new/old.dat");
        Files.write(from.toPath(), new byte[]{1});
        Account.getInstance().syncFileInfo(List.of(from.getPath()), List.of(to.getPath()));
        assertTrue(to.exists() && !from.exists());
        Files.write(from.toPath(), new byte[]{2});
        Account.getInstance().syncFileInfo(List.of(from.getPath()), List.of(to.getPath()));
        assertTrue(from.exists());
    }

    @Test
    public void loginByTypeOpensItsPage() {
        String[] pages = {"CHANNEL_GUEST_LOGIN", "COMMON_LOGIN", "WECHAT_LOGIN", null, null, "SWITCH_WEBCAST_ACCOUNT"};
        for (int type : new int[]{1, 2, 5, 0}) {
            ButtonUtils.isFastDoubleClick(0);
            Account.getInstance().login(type, Account.loginCallback);
            assertEquals(pages[type], type == 0 ? open() : next());
        }
        loggedIn("/account/login/guest");
        assertEquals(results.get(0).substring(2), AccSharedUtils.getSdkToken(game));
        assertNotNull(fragment("LOGIN_SUCCESS"));
    }

    @Test
    public void channelLoginExchangesTheChannelSession() {
        Account.getInstance().login(4, Account.loginCallback);
        loggedIn("/account/login/channel");
        assertEquals(4, AccSharedUtils.getLoginType(game));
    }

    @Test
    public void loginOfflineFails() {
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Account.getInstance().login(0, Account.loginCallback);
        assertEquals("-1:", results.get(0));
    }

    @Test
    public void unifiedLoginRoutesByLastLoginType() {
        String[] pages = {"LANDING", "COMMON_AUTO_LOGIN", "WECHAT_AUTO_LOGIN", "CHANNEL_LOGIN", "CHANNEL_LOGIN", "WEBCAST_AUTO_LOGIN"};
        SqliteUtils.getInstance().syncCommonAccounts(List.of(info("player01")));
        SqliteUtils.getInstance().syncWebcastAccounts(List.of(info("CODE0001")));
        for (int type = 0; type < pages.length; type++) {
            AccSharedUtils.setLoginType(game, type);
            ButtonUtils.isFastDoubleClick(0);
            Account.getInstance().login(Account.loginCallback);
            assertEquals(pages[type], next());
        }
    }

    @Test
    public void storedPassAccountThenStoredTokenThenReLogin() {
        player();
        Account.getInstance().syncRecordInfo(List.of(info("player01")), 1, "");
        Account.getInstance().login(Account.loginCallback);
        assertEquals("COMMON_AUTO_LOGIN", open());
        loggedIn("/account/login/pass");
        String first = results.remove(0);
        ButtonUtils.isFastDoubleClick(0);
        Account.getInstance().login(Account.loginCallback);
        assertEquals("AUTO_LOGIN", open());
        loggedIn("/account/login/auto");
        assertNotEquals(first, results.get(0));

        Account.getInstance().reLogin(Account.loginCallback);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("COMMON_RE_LOGIN", page(intent));
        assertEquals("secret01", intent.getBundleExtra("LOGIN_PARAMS").getString("PASSWORD"));
    }

    @Test
    public void loginPanelShowsItsMessageOnce() {
        Account.getInstance().showLoginPanel(true, "请重新登录", Account.loginCallback);
        open();
        assertEquals("", fragment("LANDING").getArguments().getString("LOGIN_PANEL_MSG"));
        assertEquals("请重新登录", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.dl_sdk_core_toast_text)).getText());
    }

    @Test
    public void realNameUpgradeAndSafetyFollowTheAccount() {
        signIn("CHANNEL_GUEST_LOGIN", null);
        Account.getInstance().authRealName(info -> { });
        assertEquals("AUTH_REAL_NAME", next());
        Account.getInstance().upgradeGuest();
        assertEquals("UPGRADE_GUEST", next());
        Account.getInstance().openAccountSafety();
        assertNull(next());
        player().realStatus = 1;
        signIn("COMMON_AUTO_LOGIN", "player01");
        Account.getInstance().authRealName(info -> { });
        assertEquals("REAL_NAME_RESULT", next());
        Account.getInstance().openAccountSafety();
        assertEquals("ACCOUNT_SAFETY", next());
    }

    @Test
    public void avatarsAndGenderReachTheGame() throws Exception {
        signIn("CHANNEL_GUEST_LOGIN", null);
        Account.getInstance().modifySystemAvatar("avatar_2", users::add);
        Account.getInstance().modifyUserGender(2, users::add);
        Wait.until(() -> users.size() == 2);
        assertTrue(users.stream().anyMatch(u -> u.getAvatar().endsWith("/avatar_2.png")));
        assertTrue(users.stream().anyMatch(u -> u.getGender() == 2));
        users.clear();
        Account.getInstance().modifyCustomAvatar(users::add);
        ShadowDialog.getLatestDialog().findViewById(R.id.dl_acc_core_photo_album).performClick();
        assertEquals(88801, shadowOf(game).getNextStartedActivityForResult().requestCode);
        File png = new File(game.getCacheDir(), "a.png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0});
        Account.getInstance().onActivityResult(88801, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Wait.until(() -> users.size() == 1);
        assertTrue(users.get(0).getAvatar().endsWith(".png"));
    }

    @Test
    public void unregisterAndFeedbackOpenTheWebViewByOrientation() {
        signIn("CHANNEL_GUEST_LOGIN", null);
        for (String name : new String[]{"unregister", "feedback"}) {
            if (name.equals("unregister")) {
                Account.getInstance().unregister();
            } else {
                PlatformSdk.config().setIsVertical(false);
                Account.getInstance().feedback();
            }
            Intent web = waitStarted();
            assertTrue(web.getStringExtra("url").contains("/account/page/" + name));
            assertEquals(name.equals("feedback"), web.getBooleanExtra("isLandscape", false));
        }
    }

    @Test
    public void serverErrorCodesOpenTheirTips() {
        AccountRoutes.User u = player();
        u.realStatus = 1;
        u.age = 12;
        signIn("COMMON_LOGIN", null);
        for (String[] c : new String[][]{{"0", "TIP"}, {"20", "TIP"}, {"frozen", "TIP_LOGIN_FREEZE"}, {"busy", "TIP_SERVICE_BUSY_ERROR"}}) {
            u.frozen = c[0].equals("frozen");
            routes.busy = c[0].equals("busy");
            u.minutesLeft = c[0].matches("\\d+") ? Integer.valueOf(c[0]) : u.minutesLeft;
            int before = server.received.size();
            AccUtils.closeFragment(page.get(), c[1]);
            page.newIntent(intent("COMMON_RE_LOGIN", "player01"));
            Wait.until(() -> server.received.size() > before && fragment(c[1]) != null);
        }
        assertEquals(20, page.get().getSupportFragmentManager().findFragmentByTag("TIP").getArguments().getInt("COUNT"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void expiredTokenReLogsInSilentlyOnce() {
        signIn("WEBCAST_AUTO_LOGIN", "CODE0001");
        results.clear();
        routes.tokenLifeMillis = -1;
        Account.getInstance().login(Account.loginCallback);
        open();
        Intent again = waitStarted();
        assertEquals("WEBCAST_RE_LOGIN", page(again));
        page.newIntent(again);
        loggedIn("/account/login/authcode");
        page.get().switchDialog("TIP_RE_LOGIN", null);
        assertNotNull(fragment("TIP_RE_LOGIN"));
    }

    private AccountRoutes.User player() {
        AccountRoutes.User u = new AccountRoutes.User();
        u.uid = "900";
        u.account = "player01";
        u.password = "secret01";
        routes.users.put(u.uid, u);
        return u;
    }

    /** A stored account: player01 with its password, or an auth code. */
    private static AccountInfo info(String text) {
        AccountInfo info = new AccountInfo();
        info.setRefId(text);
        info.setAccount(text);
        info.setPassword(text.equals("player01") ? "secret01" : text);
        return info;
    }

    private Intent intent(String page, String account) {
        Bundle b = new Bundle();
        b.putString("LOGIN_ACCOUNT", account);
        b.putString("PASSWORD", "secret01");
        b.putString("WEBCAST_AUTH_CODE", account);
        AccUtils.startAccountActivity(game, page, b);
        return shadowOf(game).getNextStartedActivity();
    }

    /** Opens AccountActivity with that page; a login page waits for the game's callback. */
    private void signIn(String name, String account) {
        int before = results.size();
        page = Robolectric.buildActivity(AccountActivity.class, intent(name, account)).setup();
        if (!name.equals("COMMON_LOGIN")) {
            Wait.until(() -> results.size() > before);
        }
        ButtonUtils.isFastDoubleClick(0);
    }

    private String open() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        page = Robolectric.buildActivity(AccountActivity.class, intent).setup();
        return page(intent);
    }

    private Intent waitStarted() {
        Wait.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    private String next() {
        return page(shadowOf(game).getNextStartedActivity());
    }

    private static String page(Intent intent) {
        return intent == null ? null : intent.getBundleExtra("LOGIN_PARAMS").getString("LOGIN_PAGE");
    }

    private Fragment fragment(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return page.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void loggedIn(String path) {
        Wait.until(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("0:") && results.get(0).length() > 10);
        assertEquals(path, server.received.get(server.received.size() - 1).path);
    }
}
