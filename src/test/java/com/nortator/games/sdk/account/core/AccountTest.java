package com.nortator.games.sdk.account.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import com.nortator.games.sdk.core.utils.PhotoAlbumUtils;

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
import java.util.Collections;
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
        Account.loginCallback = this::result;
    }

    @Test
    public void initFailsWhenAccountSystemIsOffButPassComponentExists() {
        TestEnv.config(game, "{\"dl_sdk_account_enable\":false}");
        ButtonUtils.isFastDoubleClick(0);
        Account.getInstance().init(game);
        Account.getInstance().login(this::result);
        assertEquals("-1:", results.get(0));
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void syncRecordInfoRunsOnceAndKeepsDeviceId() {
        Account.getInstance().syncRecordInfo(Collections.singletonList(info("CODE0001")), 5, "dev-1");
        ButtonUtils.isFastDoubleClick(0);
        Account.getInstance().syncRecordInfo(Collections.singletonList(info("CODE0002")), 1, "dev-2");
        assertEquals("CODE0001", SqliteUtils.getInstance().getWebcastAccList().get(0).getPassword());
        assertTrue(SqliteUtils.getInstance().getAccList().isEmpty());
        assertEquals(5, AccSharedUtils.getLoginType(game));
        assertEquals("dev-1", PlatformSdk.config().deviceId());
    }

    @Test
    public void syncedPassAccountLogsInAutomatically() {
        player("player01", "secret01");
        Account.getInstance().syncRecordInfo(Collections.singletonList(info("player01", "secret01")), 1, "");
        Account.getInstance().login(this::result);
        assertEquals("COMMON_AUTO_LOGIN", open());
        loggedIn("/account/login/pass");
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
    public void loginByTypeOpensItsPageOrRequest() {
        String[] pages = {null, "COMMON_LOGIN", "WECHAT_LOGIN", null, null, "SWITCH_WEBCAST_ACCOUNT"};
        for (int type : new int[]{1, 2, 5}) {
            ButtonUtils.isFastDoubleClick(0);
            Account.getInstance().login(type, this::result);
            assertEquals(pages[type], page(shadowOf(game).getNextStartedActivity()));
        }
        ButtonUtils.isFastDoubleClick(0);
        Account.getInstance().login(0, this::result);
        assertEquals("CHANNEL_GUEST_LOGIN", open());
        loggedIn("/account/login/guest");
        assertEquals(results.get(0).substring(2), AccSharedUtils.getSdkToken(game));
        assertNotNull(fragment("LOGIN_SUCCESS"));
    }

    @Test
    public void channelLoginExchangesTheChannelSession() {
        Account.getInstance().login(4, this::result);
        loggedIn("/account/login/channel");
        assertEquals(4, AccSharedUtils.getLoginType(game));
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void loginOfflineFails() {
        shadowOf((ConnectivityManager) game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Account.getInstance().login(0, this::result);
        assertEquals("-1:", results.get(0));
    }

    @Test
    public void unifiedLoginRoutesByLastLoginType() {
        String[] pages = {"LANDING", "COMMON_AUTO_LOGIN", "WECHAT_AUTO_LOGIN", "CHANNEL_LOGIN", "CHANNEL_LOGIN", "WEBCAST_AUTO_LOGIN"};
        Account.getInstance().syncRecordInfo(List.of(info("player01", "secret01")), 1, "");
        SqliteUtils.getInstance().syncWebcastAccounts(List.of(info("CODE0001")));
        for (int type = 0; type < pages.length; type++) {
            AccSharedUtils.setLoginType(game, type);
            ButtonUtils.isFastDoubleClick(0);
            Account.getInstance().login(this::result);
            assertEquals(pages[type], page(shadowOf(game).getNextStartedActivity()));
        }
    }

    @Test
    public void storedTokenLogsInAgainAndReLoginUsesTheStoredPassword() {
        player("player01", "secret01");
        signIn("COMMON_AUTO_LOGIN", "player01", "secret01");
        String first = results.remove(0);
        Account.getInstance().login(this::result);
        assertEquals("AUTO_LOGIN", open());
        loggedIn("/account/login/auto");
        assertFalse(first.equals(results.get(0)));

        Account.getInstance().reLogin(this::result);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("COMMON_RE_LOGIN", page(intent));
        assertEquals("secret01", intent.getBundleExtra("LOGIN_PARAMS").getString("PASSWORD"));
    }

    @Test
    public void loginPanelShowsItsMessageOnce() {
        Account.getInstance().showLoginPanel(true, "请重新登录", this::result);
        open();
        assertEquals("请重新登录", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.dl_sdk_core_toast_text)).getText());
        assertEquals("", fragment("LANDING").getArguments().getString("LOGIN_PANEL_MSG"));
        assertTrue(fragment("LANDING").getArguments().getBoolean("IS_LOGIN"));
    }

    @Test
    public void authRealNameOpensFormThenResult() {
        signIn("CHANNEL_GUEST_LOGIN", null, null);
        Account.getInstance().authRealName(info -> { });
        assertEquals("AUTH_REAL_NAME", page(shadowOf(game).getNextStartedActivity()));
        AccountRoutes.User u = routes.users.values().iterator().next();
        u.realStatus = 1;
        u.age = 30;
        signIn("AUTO_LOGIN", null, null);
        Account.getInstance().authRealName(info -> { });
        assertEquals("REAL_NAME_RESULT", page(shadowOf(game).getNextStartedActivity()));
    }

    @Test
    public void upgradeGuestAndAccountSafetyFollowTheLoginType() {
        signIn("CHANNEL_GUEST_LOGIN", null, null);
        Account.getInstance().upgradeGuest();
        assertEquals("UPGRADE_GUEST", page(shadowOf(game).getNextStartedActivity()));
        Account.getInstance().openAccountSafety();
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        player("player01", "secret01");
        signIn("COMMON_AUTO_LOGIN", "player01", "secret01");
        Account.getInstance().openAccountSafety();
        assertEquals("ACCOUNT_SAFETY", page(shadowOf(game).getNextStartedActivity()));
    }

    @Test
    public void systemAvatarAndGenderReachTheGame() {
        signIn("CHANNEL_GUEST_LOGIN", null, null);
        int toasts = ShadowToast.shownToastCount();
        Account.getInstance().modifySystemAvatar("avatar_9", users::add);
        Wait.until(() -> ShadowToast.shownToastCount() > toasts);
        ButtonUtils.isFastDoubleClick(0);
        Account.getInstance().modifySystemAvatar("avatar_2", users::add);
        Wait.until(() -> users.size() == 1);
        assertTrue(users.get(0).getAvatar().endsWith("/avatar_2.png"));
        Account.getInstance().modifyUserGender(2, users::add);
        Wait.until(() -> users.size() == 2);
        assertEquals(2, users.get(1).getGender());
    }

    @Test
    public void customAvatarFromTheAlbumIsUploaded() throws Exception {
        signIn("CHANNEL_GUEST_LOGIN", null, null);
        Account.getInstance().modifyCustomAvatar(users::add);
        ShadowDialog.getLatestDialog().findViewById(R.id.dl_acc_core_photo_album).performClick();
        assertEquals(PhotoAlbumUtils.OPEN_PHOTO_ALBUM_REQUEST_CODE, shadowOf(game).getNextStartedActivityForResult().requestCode);
        File text = new File(game.getCacheDir(), "a.txt");
        Files.write(text.toPath(), "not an image".getBytes());
        File png = new File(game.getCacheDir(), "a.png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0});
        int toasts = ShadowToast.shownToastCount();
        Account.getInstance().onActivityResult(88801, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        Wait.until(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(users.isEmpty());
        Account.getInstance().onActivityResult(88801, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Wait.until(() -> users.size() == 1);
        assertTrue(users.get(0).getAvatar().endsWith(".png"));
    }

    @Test
    public void unregisterAndFeedbackOpenTheWebViewByOrientation() {
        signIn("CHANNEL_GUEST_LOGIN", null, null);
        Account.getInstance().unregister();
        Intent web = waitStarted();
        assertTrue(web.getStringExtra("url").contains("/account/page/unregister"));
        assertFalse(web.getBooleanExtra("isLandscape", true));
        PlatformSdk.config().setIsVertical(false);
        Account.getInstance().feedback();
        web = waitStarted();
        assertTrue(web.getStringExtra("url").contains("/account/page/feedback"));
        assertTrue(web.getBooleanExtra("isLandscape", false));
    }

    @Test
    public void serverErrorCodesOpenTheirTips() {
        AccountRoutes.User u = player("player01", "secret01");
        u.realStatus = 1;
        u.age = 12;
        u.minutesLeft = 0;
        signIn("COMMON_LOGIN", null, null);
        String[][] cases = {{"0", "TIP"}, {"20", "TIP"}, {"frozen", "TIP_LOGIN_FREEZE"}, {"busy", "TIP_SERVICE_BUSY_ERROR"}};
        for (String[] c : cases) {
            u.frozen = c[0].equals("frozen");
            routes.busy = c[0].equals("busy");
            if (!u.frozen && !routes.busy) {
                u.minutesLeft = Integer.parseInt(c[0]);
            }
            int before = server.received.size();
            AccUtils.closeFragment(page.get(), c[1]);
            page.newIntent(intent("COMMON_RE_LOGIN", "player01", "secret01"));
            Wait.until(() -> server.received.size() > before && fragment(c[1]) != null);
        }
        assertEquals(20, page.get().getSupportFragmentManager().findFragmentByTag("TIP").getArguments().getInt("COUNT"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void expiredTokenReLogsInSilentlyOnce() {
        signIn("WEBCAST_AUTO_LOGIN", "CODE0001", null);
        results.clear();
        routes.tokenLifeMillis = -1;
        Account.getInstance().login(this::result);
        open();
        Intent again = waitStarted();
        assertEquals("WEBCAST_RE_LOGIN", page(again));
        page.newIntent(again);
        loggedIn("/account/login/authcode");
        page.get().switchDialog("TIP_RE_LOGIN", null);
        assertNotNull(fragment("TIP_RE_LOGIN"));
    }

    // ------------------------------------------------------------------

    private void result(int status, String token, int code, String message) {
        results.add(status + ":" + token);
    }

    private AccountRoutes.User player(String account, String password) {
        AccountRoutes.User u = new AccountRoutes.User();
        u.uid = "9" + account.hashCode();
        u.account = account;
        u.password = password;
        routes.users.put(u.uid, u);
        return u;
    }

    private static AccountInfo info(String account, String password) {
        AccountInfo info = new AccountInfo();
        info.setRefId(account);
        info.setAccount(account);
        info.setPassword(password);
        return info;
    }

    private static AccountInfo info(String authCode) {
        return info(authCode, authCode);
    }

    private Intent intent(String page, String account, String password) {
        Bundle b = new Bundle();
        b.putString("LOGIN_ACCOUNT", account);
        b.putString("PASSWORD", password);
        b.putString("WEBCAST_AUTH_CODE", account);
        AccUtils.startAccountActivity(game, page, b);
        return shadowOf(game).getNextStartedActivity();
    }

    /** Logs in through AccountActivity with that page; results gets the game's callback. */
    private void signIn(String page, String account, String password) {
        int before = results.size();
        this.page = Robolectric.buildActivity(AccountActivity.class, intent(page, account, password)).setup();
        if (!page.equals("COMMON_LOGIN")) {
            Wait.until(() -> results.size() > before);
        }
        ButtonUtils.isFastDoubleClick(0);
    }

    private String open() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        page = Robolectric.buildActivity(AccountActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return page(intent);
    }

    private static String page(Intent intent) {
        return intent == null ? null : intent.getBundleExtra("LOGIN_PARAMS").getString("LOGIN_PAGE");
    }

    private Fragment fragment(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return page.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    private Intent waitStarted() {
        Wait.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    private void loggedIn(String path) {
        Wait.until(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("0:") && results.get(0).length() > 10);
        assertEquals(path, server.received.get(server.received.size() - 1).path);
    }
}
