package com.nortator.games.sdk.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.core.TestEnv;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.ui.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DLLauncherTest {
    private static final String POLICY = DLLauncherPageType.POLICY.getUrl();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestEnv.config(app, "{\"dl_sdk_policy_url\":\"http://127.0.0.1/policy\"}");
        PrivacyConfig.isInit = false;
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        DLLauncherPageType.POLICY.setUrl(POLICY);
    }

    private Intent page(DLLauncherPageType type) {
        DLLauncher.showPage(activity, type);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showPageOpensConfiguredOrBuiltInUrl() {
        Intent policy = page(DLLauncherPageType.POLICY);
        assertEquals("http://127.0.0.1/policy", policy.getStringExtra("url"));
        assertEquals("https://www.company.example/privacy-guide-children.html",
                page(DLLauncherPageType.PRIVACY_CHILDREN).getStringExtra("url"));
        assertEquals("", page(DLLauncherPageType.PRIVACY_GUIDE).getStringExtra("url"));

        policy.putExtra("isLandscape", true);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, policy).setup().get();
        WebView view = web.findViewById(R.id.dl_launcher_web_view);
        assertEquals("http://127.0.0.1/policy", shadowOf(view).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, web.getRequestedOrientation());
    }

    @Test
    public void clipboardIsReadAndWrittenWhenAllowed() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "炮二平五"));
        assertEquals("炮二平五", DLLauncher.getCopyText(activity, false));
        assertTrue(DLLauncher.copyText(activity, "马八进七", false));
        assertEquals("马八进七", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void clipboardOffRefusesAndTipLeadsToPermissionSwitch() {
        PlatformSharedUtils.setClipBoardPermission(app, false);
        assertEquals("PERMISSION_NOT_ALLOWED", DLLauncher.getCopyText(activity, true));
        assertFalse(DLLauncher.copyText(activity, "x", true));
        assertNull(dialog());

        assertFalse(DLLauncher.copyText(activity, "x", false));
        Dialog tip = dialog();
        assertTrue(tip.isShowing());
        assertEquals(View.GONE, tip.findViewById(R.id.dl_launcher_dialog_negative).getVisibility());
        assertEquals(View.VISIBLE, tip.findViewById(R.id.dl_launcher_dialog_close).getVisibility());
        Button go = tip.findViewById(R.id.dl_launcher_dialog_positive);
        assertEquals("前往打开", go.getText().toString());
        go.performClick();

        Switch clip = dialog().findViewById(R.id.dl_launcher_permission_clipboard);
        assertFalse(clip.isChecked());
        clip.performClick();
        assertTrue(PlatformSharedUtils.getClipBoardPermission(app));
    }

    @Test
    public void permissionViewSwitchTurnsClipboardOff() {
        DLLauncher.showPermissionView(activity);
        Switch clip = dialog().findViewById(R.id.dl_launcher_permission_clipboard);
        assertTrue(clip.isChecked());
        clip.performClick();
        assertFalse(PlatformSharedUtils.getClipBoardPermission(app));
    }

    @Test
    public void disauthorizeConfirmWithdrawsAndCancelKeeps() {
        PlatformSharedUtils.setPrivacyIsAgree(app, true);
        int[] calls = {0};
        DLLauncher.disauthorize(activity, () -> calls[0]++);
        dialog().findViewById(R.id.dl_launcher_dialog_negative).performClick();
        assertTrue(PlatformSharedUtils.getPrivacyIsAgree(app));
        assertFalse(PlatformSharedUtils.getDisAuthPrivacyTag(app));
        assertEquals(0, calls[0]);

        DLLauncher.disauthorize(activity, () -> calls[0]++);
        dialog().findViewById(R.id.dl_launcher_dialog_positive).performClick();
        assertFalse(PlatformSharedUtils.getPrivacyIsAgree(app));
        assertTrue(PlatformSharedUtils.getDisAuthPrivacyTag(app));
        assertEquals(1, calls[0]);
    }

    @Test
    public void privacyCheckBoxNonzeroAgrees() {
        DLLauncher.setPrivacyCheckBox(activity, 2);
        assertTrue(PlatformSharedUtils.getPrivacyIsAgree(app));
        DLLauncher.setPrivacyCheckBox(activity, 0);
        assertFalse(PlatformSharedUtils.getPrivacyIsAgree(app));
    }

    @Test
    public void shadeIsShownOverContentAndRemovedOnce() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        DLLauncher.showShadeImageView(activity);
        assertEquals(before + 1, content.getChildCount());
        assertNotNull(((ImageView) content.getChildAt(before)).getDrawable());
        DLLauncher.removeShadeImageView();
        assertEquals(before, content.getChildCount());
        DLLauncher.removeShadeImageView();
        assertEquals(before, content.getChildCount());
    }
}
