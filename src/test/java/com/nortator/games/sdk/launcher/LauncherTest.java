/*
 * Robolectric tests of the launcher SDK's privacy and permission flows: DLLauncher's pages,
 * clipboard access, permission and disauthorize dialogs and shade overlay, LauncherActivity's
 * consent dialog, and LauncherNetwork's privacy-version fetch. setUp gives every test a fresh
 * Activity, configures it through TestEnv and resets the static PrivacyConfig.isInit flag. Dialog
 * checks go through ShadowDialog, so they always act on the most recently shown dialog. Started
 * activities are read from shadow intent queues and, where needed, replayed into a real
 * WebViewActivity. Stored answers persist within a test, so successive launch calls see earlier
 * consent and version choices.
 */
package com.nortator.games.sdk.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.core.TestEnv;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.network.LauncherNetwork;
import com.nortator.games.sdk.launcher.ui.LauncherActivity;
import com.nortator.games.sdk.launcher.ui.WebViewActivity;
import com.nortator.games.sdk.launcher.utils.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private static final String GAME = "org.cocos2dx.lua.AppActivity";
    private Activity activity;
    private String asked;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // The game id 12 set here is what the last test expects the server to receive as game_id.
        TestEnv.config(activity, "{\"dl_sdk_information_sharing_url\":\"http://127.0.0.1/p\",\"dl_sdk_gameid\":\"12\"}");
        // isInit is static, so without this reset its value from an earlier test in the same JVM
        // would carry into this one.
        PrivacyConfig.isInit = false;
    }

    /**
     * Looks only in the latest shown dialog, so after a click opens a new dialog the same id is
     * looked up in that new one; with no dialog shown this throws a NullPointerException.
     */
    private static View find(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * getNextStartedActivity takes the intent DLLauncher started; building a WebViewActivity from
     * it runs its setup so the page loads, and the shadow WebView reports the last URL it was
     * asked to load.
     */
    private String page(DLLauncherPageType type) {
        DLLauncher.showPage(activity, type);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebView web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get()
                .findViewById(R.id.dl_launcher_web_view);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void showPageOpensConfiguredOrBuiltInUrl() {
        assertEquals("http://127.0.0.1/p", page(DLLauncherPageType.INFORMATION_SHARING));
        // The setUp config has no privacy-guide URL, so this checks what the page loads without
        // one.
        assertEquals("", page(DLLauncherPageType.PRIVACY_GUIDE));
    }

    @Test
    public void clipboardFollowsPermissionAndTipLeadsToSwitch() {
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "炮二平五"));
        assertEquals("炮二平五", DLLauncher.getCopyText(activity, false));
        assertTrue(DLLauncher.copyText(activity, "马八进七", false));
        assertEquals("马八进七", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        PlatformSharedUtils.setClipBoardPermission(activity, false);
        // With the permission off, the true argument returns the marker string and raises no
        // dialog; the copyText call below, with false, is the one that shows the tip.
        assertEquals("PERMISSION_NOT_ALLOWED", DLLauncher.getCopyText(activity, true));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(DLLauncher.copyText(activity, "x", false));
        // The tip has only its positive button; pressing it opens the permission view, whose
        // clipboard switch reflects the refused permission.
        assertEquals(View.GONE, find(R.id.dl_launcher_dialog_negative).getVisibility());
        find(R.id.dl_launcher_dialog_positive).performClick();
        Switch clip = (Switch) find(R.id.dl_launcher_permission_clipboard);
        assertFalse(clip.isChecked());
        // Turning the switch on grants the permission again; the clipboard still holds the earlier
        // text because the refused copy of "x" wrote nothing.
        clip.performClick();
        assertEquals("马八进七", DLLauncher.getCopyText(activity, false));
    }

    @Test
    public void permissionViewDisauthorizeAndCheckBox() {
        DLLauncher.showPermissionView(activity);
        // The switch starts on, since the permission was never refused here, so one click turns it
        // off.
        find(R.id.dl_launcher_permission_clipboard).performClick();
        assertFalse(PlatformSharedUtils.getClipBoardPermission(activity));

        DLLauncher.setPrivacyCheckBox(activity, 2);
        int[] calls = {0};
        DLLauncher.disauthorize(activity, () -> calls[0]++);
        // Negative cancels: agreement stays as set by setPrivacyCheckBox(2) and the callback is
        // not run.
        find(R.id.dl_launcher_dialog_negative).performClick();
        assertTrue(PlatformSharedUtils.getPrivacyIsAgree(activity));
        DLLauncher.disauthorize(activity, () -> calls[0]++);
        // Positive withdraws consent: agreement is cleared, the disauthorize tag is set and the
        // callback runs, making the total exactly one across both dialogs.
        find(R.id.dl_launcher_dialog_positive).performClick();
        assertFalse(PlatformSharedUtils.getPrivacyIsAgree(activity));
        assertTrue(PlatformSharedUtils.getDisAuthPrivacyTag(activity));
        assertEquals(1, calls[0]);
        DLLauncher.setPrivacyCheckBox(activity, 1);
        DLLauncher.setPrivacyCheckBox(activity, 0);
        assertFalse(PlatformSharedUtils.getPrivacyIsAgree(activity));
    }

    @Test
    public void shadeIsShownOverContentAndRemovedOnce() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        DLLauncher.showShadeImageView(activity);
        assertEquals(1, content.getChildCount());
        DLLauncher.removeShadeImageView();
        // A second remove finds nothing left and must neither throw nor change the count.
        DLLauncher.removeShadeImageView();
        assertEquals(0, content.getChildCount());
    }

    /** asked: the consent text shown (button pressed), or null. */
    private String launch(int button) {
        // Counting dialogs first tells a dialog shown by this launch from one left over by an
        // earlier launch, which getLatestDialog would still return.
        int shown = ShadowDialog.getShownDialogs().size();
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        asked = null;
        if (ShadowDialog.getShownDialogs().size() > shown) {
            Dialog consent = ShadowDialog.getLatestDialog();
            asked = ((TextView) consent.findViewById(R.id.dl_launcher_dialog_content)).getText().toString();
            // With button 0 no view matches and this throws, so launch(0) is only used where no
            // dialog is expected.
            consent.findViewById(button).performClick();
        }
        // The launcher finishes whether consent was refused, accepted or not asked.
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Null means the launcher started nothing, as after a refusal.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launchAsksOnceThenStartsTheGame() {
        // A refusal is not remembered, so the second launch shows the same text again; only
        // acceptance lets the third launch skip the dialog.
        assertNull(launch(R.id.dl_launcher_dialog_negative));
        assertEquals(PrivacyConfig.privacyMessage, asked);
        assertEquals(GAME, launch(R.id.dl_launcher_dialog_positive));
        assertEquals(PrivacyConfig.privacyMessage, asked);
        assertEquals(GAME, launch(0));
        assertNull(asked);
    }

    @Test
    public void consentLinkOpensAgreementAndLaunchScreenShowsVersion() {
        TestEnv.config(activity, "{\"dl_sdk_policy_url\":\"http://127.0.0.1/agreement\",\"dl_sdk_version_info_is_show\":\"true\"}");
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        ViewGroup screen = launcher.findViewById(android.R.id.content);
        assertEquals("1.0", ((TextView) screen.getChildAt(0)).getText().toString());
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView content = consent.findViewById(R.id.dl_launcher_dialog_content);
        Spanned text = (Spanned) content.getText();
        // getSpans with an empty range at the start of the agreement text returns the clickable
        // span covering that offset.
        int at = text.toString().indexOf(PrivacyConfig.privacyAgreementText);
        text.getSpans(at, at, ClickableSpan.class)[0].onClick(content);
        Intent web = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/agreement", web.getStringExtra("url"));
        // Opening the agreement leaves the consent dialog up, so the choice is still pending on
        // return.
        assertTrue(consent.isShowing());
    }

    @Test
    public void changedPrivacyVersionAsksAgainWithTheUpdateText() {
        DLLauncher.setPrivacyCheckBox(activity, 1); // agreed before any version: bound to the first one
        MyUtils.setPrivacyVersion(activity, "1");
        assertEquals(GAME, launch(0));
        assertNull(asked);
        // A newer stored version makes the launcher ask again, this time with the update text;
        // after acceptance the next launch asks nothing.
        MyUtils.setPrivacyVersion(activity, "2");
        assertEquals(GAME, launch(R.id.dl_launcher_dialog_positive));
        assertEquals(PrivacyConfig.privacyUpdateMessage, asked);
        launch(0);
        assertNull(asked);
    }

    @Test
    public void privacyVersionIsKeptOnlyWhenAnsweredWithCodeZero() {
        StubServer stub = TestEnv.server(activity);
        String[] answer = {null};
        stub.route("/ysxy", request -> answer[0].trim()); // null: status 500
        AtomicInteger answered = new AtomicInteger();
        // Every request, whatever URL the SDK builds, goes to the stub's route; the counter rises
        // only after the SDK's callback returns, so when Wait sees it the SDK has already handled
        // the answer.
        LauncherNetwork network = new LauncherNetwork() {
            @Override
            public void HttpRequest(String url, HashMap<String, String> params, onRequestCallback callback) {
                super.HttpRequest(stub.url() + "/ysxy", params, (status, result) -> {
                    callback.onResult(status, result);
                    answered.incrementAndGet();
                });
            }
        };
        // Only the first body has code 0; the code-1 answer, the 500 from the null body, the HTML
        // page and the body without a code must each leave the stored version at 5.
        String[] bodies = {"{\"code\":0,\"version_code\":\"5\"}", "{\"code\":1,\"version_code\":\"6\"}", null,
                "<html>busy</html>", "{\"version_code\":\"6\"}"};
        for (int i = 0; i < bodies.length; i++) {
            answer[0] = bodies[i];
            network.doGetPrivacyVersion(activity);
            int count = i + 1;
            // The request completes off the main thread; count is an effectively final copy of i
            // for the lambda.
            Wait.until(() -> answered.get() == count);
            assertEquals("5", MyUtils.getPrivacyVersion(activity));
        }
        assertEquals("12", stub.received.get(0).param("game_id"));
    }
}
