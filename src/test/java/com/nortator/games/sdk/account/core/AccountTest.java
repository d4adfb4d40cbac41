/*
 * Drives the Account singleton the way a game would, on a Robolectric activity, and checks two
 * things: the callbacks it reports and the AccountActivity pages it starts. Each test resets
 * config and starts a fresh StubServer through TestEnv, then inspects the intents the game
 * activity started. next() only reads the page name from LOGIN_PARAMS, while open() and signIn()
 * build AccountActivity so its page actually runs and talks to the server. Every login path
 * reports into the shared results list. Each test sets AccountRoutes state (users, busy,
 * tokenLifeMillis) before the call it should affect.
 */
package com.nortator.games.sdk.account.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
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
    /**
     * Each entry is "status:token"; a failure without a token reads "-1:", and a success reads
     * "0:" followed by the token.
     */
    private final List<String> results = new ArrayList<>();
    private final List<UserInfo> users = new ArrayList<>();
    private final Account sdk = Account.getInstance();
    private final SqliteUtils db = SqliteUtils.getInstance();
    /**
     * One callback serves both login calls and the static Account.loginCallback, so every outcome
     * lands in results.
     */
    private final OnLoginCallback cb = (status, token, code, message) -> results.add(status + ":" + token);

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        TestEnv.config(app, null);
        server = TestEnv.server(app);
        routes = AccountRoutes.of(server);
        PlatformSdk.config().setIsVertical(true);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Calling isFastDoubleClick with id 0 before an SDK entry point lets these tests step past
        // the double-click guard without sleeping, so the next call is not dropped as a repeat;
        // the pattern recurs below.
        ButtonUtils.isFastDoubleClick(0);
        sdk.init(game);
        // Set directly because pages the test builds from an intent report through this static
        // callback rather than through a login call.
        Account.loginCallback = cb;
    }

    @Test
    public void loginFailsOfflineAndAfterInitFailed() {
        // With no active network, login(0) must fail at once with status -1 and no token.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        sdk.login(0, cb);
        // Re-init with the account feature turned off in config; the no-argument login must then
        // fail the same way, and neither call may start a page.
        TestEnv.config(game, "{\"dl_sdk_account_enable\":false}");
        ButtonUtils.isFastDoubleClick(0);
        sdk.init(game);
        sdk.login(cb);
        assertEquals(List.of("-1:", "-1:"), results);
        assertNull(next());
    }

    @Test
    public void syncRecordInfoRunsOnceAndKeepsDeviceId() {
        // The first sync stores the record and adopts dev-1 as device id; the second, with other
        // data, type and device id, must change neither.
        sdk.syncRecordInfo(List.of(info("CODE0001")), 5, "dev-1");
        ButtonUtils.isFastDoubleClick(0);
        sdk.syncRecordInfo(List.of(info("CODE0002")), 1, "dev-2");
        assertEquals("CODE0001", db.getWebcastAccList().get(0).getPassword());
        assertEquals("dev-1", PlatformSdk.config().deviceId());
    }

    @Test
    public void syncFileInfoMovesOnce() throws Exception {
        File from = new File(game.getFilesDir(), "old.dat"), to = new File(game.getFilesDir(), "new/old.dat");
        List<String> a = List.of(from.getPath()), b = List.of(to.getPath());
        Files.write(from.toPath(), new byte[]{1});
        // The first call moves old.dat into the new/ subfolder; a file recreated at the old path
        // must then be left in place by the repeated call.
        sdk.syncFileInfo(a, b);
        assertTrue(to.exists() && !from.exists());
        Files.write(from.toPath(), new byte[]{2});
        sdk.syncFileInfo(a, b);
        assertTrue(from.exists());
    }

    @Test
    public void loginByTypeOpensItsPage() {
        // Indexed by login type; null entries are types whose page this test does not read.
        String[] pages = {"CHANNEL_GUEST_LOGIN", "COMMON_LOGIN", "WECHAT_LOGIN", null, null, "SWITCH_WEBCAST_ACCOUNT"};
        for (int type : new int[]{1, 2, 5, 0}) {
            ButtonUtils.isFastDoubleClick(0);
            sdk.login(type, cb);
            // Types 1, 2 and 5 only have their page name read. Type 0 comes last and is built with
            // open(), so its guest page really logs in, which the next lines check.
            assertEquals(pages[type], type == 0 ? open() : next());
        }
        loggedIn("/account/login/guest");
        // substring(2) drops the "0:" prefix, so the token saved for the game must equal the one
        // reported.
        assertEquals(results.get(0).substring(2), AccSharedUtils.getSdkToken(game));
        assertNotNull(fragment("LOGIN_SUCCESS"));
        results.clear();
        ButtonUtils.isFastDoubleClick(0);
        // Type 4 must reach the channel login request even though no page is built for it.
        sdk.login(4, cb);
        loggedIn("/account/login/channel");
    }

    @Test
    public void unifiedLoginRoutesByLastLoginType() {
        // Index is the stored last login type: 0 goes to LANDING, 3 and 4 share CHANNEL_LOGIN, and
        // the auto-login pages rely on the accounts synced just below.
        String[] pages = {"LANDING", "COMMON_AUTO_LOGIN", "WECHAT_AUTO_LOGIN", "CHANNEL_LOGIN", "CHANNEL_LOGIN", "WEBCAST_AUTO_LOGIN"};
        db.syncCommonAccounts(List.of(info("player01")));
        db.syncWebcastAccounts(List.of(info("CODE0001")));
        for (int type = 0; type < pages.length; type++) {
            AccSharedUtils.setLoginType(game, type);
            ButtonUtils.isFastDoubleClick(0);
            sdk.login(cb);
            assertEquals(pages[type], next());
        }
    }

    @Test
    public void storedPassAccountThenStoredTokenThenReLogin() {
        // player01 must exist on the server with password secret01, the same password info gives
        // the local record.
        player();
        sdk.syncRecordInfo(List.of(info("player01")), 1, "");
        sdk.login(cb);
        // The first login has only the stored password, so it takes the pass route; the token it
        // earns is what the second login reuses through the auto route.
        assertEquals("COMMON_AUTO_LOGIN", open());
        loggedIn("/account/login/pass");
        results.clear();
        ButtonUtils.isFastDoubleClick(0);
        sdk.login(cb);
        assertEquals("AUTO_LOGIN", open());
        loggedIn("/account/login/auto");
        // reLogin only starts its page; the stored password travels in the LOGIN_PARAMS bundle.
        sdk.reLogin(cb);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("COMMON_RE_LOGIN", page(intent));
        assertEquals("secret01", intent.getBundleExtra("LOGIN_PARAMS").getString("PASSWORD"));
    }

    @Test
    public void loginPanelShowsItsMessageOnce() {
        sdk.showLoginPanel(true, "请重新登录", cb);
        open();
        // Once the page is built, the LANDING fragment's message argument reads empty, so the text
        // is not shown a second time.
        assertEquals("", fragment("LANDING").getArguments().getString("LOGIN_PANEL_MSG"));
    }

    @Test
    public void realNameUpgradeAndSafetyFollowTheAccount() {
        // As a guest, the real-name and upgrade pages open, but account safety starts nothing.
        signIn("CHANNEL_GUEST_LOGIN", null);
        sdk.authRealName(info -> { });
        assertEquals("AUTH_REAL_NAME", next());
        sdk.upgradeGuest();
        assertEquals("UPGRADE_GUEST", next());
        sdk.openAccountSafety();
        assertNull(next());
        // Marks the player as verified before the password sign-in; after that, real-name shows
        // its result page and safety opens.
        player().realStatus = 1;
        signIn("COMMON_AUTO_LOGIN", "player01");
        sdk.authRealName(info -> { });
        assertEquals("REAL_NAME_RESULT", next());
        sdk.openAccountSafety();
        assertEquals("ACCOUNT_SAFETY", next());
    }

    @Test
    public void avatarsAndGenderReachTheGame() throws Exception {
        signIn("CHANNEL_GUEST_LOGIN", null);
        sdk.modifySystemAvatar("avatar_2", users::add);
        sdk.modifyUserGender(2, users::add);
        // The two updates complete asynchronously in no fixed order, hence waiting for both and
        // matching with anyMatch.
        Wait.until(() -> users.size() == 2);
        assertTrue(users.stream().anyMatch(u -> u.getAvatar().endsWith("/avatar_2.png")));
        assertTrue(users.stream().anyMatch(u -> u.getGender() == 2));
        users.clear();
        sdk.modifyCustomAvatar(users::add);
        // Choosing the album in the custom-avatar dialog starts the picker with request code
        // 88801; the same code is fed back to onActivityResult together with a file uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.dl_acc_core_photo_album).performClick();
        assertEquals(88801, shadowOf(game).getNextStartedActivityForResult().requestCode);
        File png = new File(game.getCacheDir(), "a.png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0});
        sdk.onActivityResult(88801, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Wait.until(() -> users.size() == 1);
        assertTrue(users.get(0).getAvatar().endsWith(".png"));
    }

    @Test
    public void unregisterAndFeedbackOpenTheWebViewByOrientation() {
        signIn("CHANNEL_GUEST_LOGIN", null);
        sdk.unregister();
        Intent web = waitStarted();
        assertTrue(web.getStringExtra("url").endsWith("/unregister?uid=10000001"));
        // The default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing extra fails the check; the feedback check below works the same way.
        assertFalse(web.getBooleanExtra("isLandscape", true));
        PlatformSdk.config().setIsVertical(false);
        sdk.feedback();
        assertTrue(waitStarted().getBooleanExtra("isLandscape", false));
    }

    @Test
    public void serverErrorCodesOpenTheirTips() {
        AccountRoutes.User u = player();
        u.realStatus = 1;
        u.age = 12;
        // COMMON_LOGIN is built without waiting because that page needs input; each round then
        // sends a re-login intent to this same page.
        signIn("COMMON_LOGIN", null);
        // Each case sets server state and names the dialog tag it must produce: 0 and 20 minutes
        // left both give TIP, a frozen account gives TIP_LOGIN_FREEZE, and a busy server gives
        // TIP_SERVICE_BUSY_ERROR.
        for (String[] c : new String[][]{{"0", "TIP"}, {"20", "TIP"}, {"frozen", "TIP_LOGIN_FREEZE"}, {"busy", "TIP_SERVICE_BUSY_ERROR"}}) {
            u.frozen = c[0].equals("frozen");
            routes.busy = c[0].equals("busy");
            // minutesLeft changes only in numeric cases, so the frozen and busy rounds keep 20.
            u.minutesLeft = c[0].matches("\\d+") ? Integer.valueOf(c[0]) : u.minutesLeft;
            int before = server.received.size();
            // Closing any earlier dialog with this tag and recording the request count means the
            // wait only passes on a new request and a freshly shown dialog.
            AccUtils.closeFragment(page.get(), c[1]);
            page.newIntent(intent("COMMON_RE_LOGIN", "player01"));
            Wait.until(() -> server.received.size() > before && fragment(c[1]) != null);
        }
        // The open TIP is the one from the 20-minute round, because later rounds close only their
        // own tags; no round reports a login to the game.
        assertEquals(20, page.get().getSupportFragmentManager().findFragmentByTag("TIP").getArguments().getInt("COUNT"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void loadingShownWhenANewIntentArrivesIsStillDismissed() {
        player();
        signIn("COMMON_LOGIN", null);
        page.newIntent(intent("COMMON_RE_LOGIN", "player01")); // loading shown, request in flight
        page.newIntent(intent("COMMON_RE_LOGIN", "player01"));
        // Both requests must report, and the loading dialog from the first must be gone.
        Wait.until(() -> results.size() == 2 && fragment("LOADING") == null);
    }

    @Test
    public void expiredTokenReLogsInSilentlyOnce() {
        signIn("WEBCAST_AUTO_LOGIN", "CODE0001");
        results.clear();
        // A negative token life makes the sign-in token already expired, so the next login starts
        // the webcast re-login asynchronously, which waitStarted picks up.
        routes.tokenLifeMillis = -1;
        sdk.login(cb);
        open();
        Intent again = waitStarted();
        assertEquals("WEBCAST_RE_LOGIN", page(again));
        // Delivered to the page already open as a new intent, it logs in again with the auth code.
        page.newIntent(again);
        loggedIn("/account/login/authcode");
        page.get().switchDialog("TIP_RE_LOGIN", null);
        assertNotNull(fragment("TIP_RE_LOGIN"));
    }

    /**
     * Registers player01 under uid 900 with the server and returns the entry so a test can change
     * its fields afterwards.
     */
    private AccountRoutes.User player() {
        AccountRoutes.User u = new AccountRoutes.User();
        u.uid = "900";
        u.account = "player01";
        u.password = "secret01";
        routes.users.put(u.uid, u);
        return u;
    }

    /**
     * Builds a local record whose id, account and password are all the given text, except
     * player01, whose password matches player().
     */
    private static AccountInfo info(String text) {
        AccountInfo info = new AccountInfo();
        info.setRefId(text);
        info.setAccount(text);
        info.setPassword(text.equals("player01") ? "secret01" : text);
        return info;
    }

    /**
     * Lets AccUtils build the real launch intent for a page, then takes it back from the game
     * activity so it can be built or delivered with newIntent. One bundle fills the account,
     * password and auth-code fields.
     */
    private Intent intent(String page, String account) {
        Bundle b = new Bundle();
        b.putString("LOGIN_ACCOUNT", account);
        b.putString("PASSWORD", "secret01");
        b.putString("WEBCAST_AUTH_CODE", account);
        AccUtils.startAccountActivity(game, page, b);
        return shadowOf(game).getNextStartedActivity();
    }

    /**
     * Builds AccountActivity on the page and waits for its first callback; COMMON_LOGIN is skipped
     * because it waits for input and reports nothing on its own.
     */
    private void signIn(String name, String account) {
        int before = results.size();
        page = Robolectric.buildActivity(AccountActivity.class, intent(name, account)).setup();
        if (!name.equals("COMMON_LOGIN")) {
            Wait.until(() -> results.size() > before);
        }
        ButtonUtils.isFastDoubleClick(0);
    }

    /**
     * Builds the page the game just started so it runs, replaces page with it, and returns the
     * page name.
     */
    private String open() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        page = Robolectric.buildActivity(AccountActivity.class, intent).setup();
        return page(intent);
    }

    /**
     * For starts that happen asynchronously, polls until an intent is pending and then takes it.
     */
    private Intent waitStarted() {
        Wait.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    /**
     * Takes the next started intent without building it; returns null when nothing was started.
     */
    private String next() {
        return page(shadowOf(game).getNextStartedActivity());
    }

    private static String page(Intent intent) {
        return intent == null ? null : intent.getBundleExtra("LOGIN_PARAMS").getString("LOGIN_PAGE");
    }

    private Fragment fragment(String tag) {
        // Runs pending main-looper work first so fragment transactions have committed before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return page.get().getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void loggedIn(String path) {
        Wait.until(() -> !results.isEmpty());
        // The first result must be a success with a token longer than eight characters, and the
        // most recent server request must have hit path.
        assertTrue(results.get(0), results.get(0).startsWith("0:") && results.get(0).length() > 10);
        assertEquals(path, server.received.get(server.received.size() - 1).path);
    }
}
