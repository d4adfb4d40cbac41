package com.nortator.games.sdk.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.core.TestEnv;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.ui.LauncherActivity;
import com.nortator.games.sdk.launcher.utils.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private static final String GAME = "org.cocos2dx.lua.AppActivity";
    private Application app;
    private String asked;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestEnv.config(app, null);
    }

    /** Launches and presses button on the consent dialog; asked keeps the dialog's text (null: none shown). */
    private LauncherActivity launch(int button) {
        int shown = ShadowDialog.getShownDialogs().size();
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        asked = null;
        if (ShadowDialog.getShownDialogs().size() > shown) {
            Dialog consent = ShadowDialog.getLatestDialog();
            asked = ((TextView) consent.findViewById(R.id.dl_launcher_dialog_content)).getText().toString();
            consent.findViewById(button).performClick();
        }
        return launcher;
    }

    private static String started(LauncherActivity launcher) {
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartAsksThenGoesStraightToTheGame() {
        LauncherActivity first = launch(R.id.dl_launcher_dialog_positive);
        assertEquals(PrivacyConfig.privacyMessage, asked);
        assertEquals(GAME, started(first));
        assertTrue(first.isFinishing());
        assertTrue(PlatformSharedUtils.getPrivacyIsAgree(app));
        assertEquals(app.getPackageName(), DLLauncher.getLauncherIntent().getComponent().getPackageName());

        LauncherActivity second = launch(0);
        assertNull(asked);
        assertEquals(GAME, started(second));
        assertTrue(second.isFinishing());
    }

    @Test
    public void decliningClosesWithoutTheGame() {
        LauncherActivity launcher = launch(R.id.dl_launcher_dialog_negative);
        assertEquals(PrivacyConfig.privacyMessage, asked);
        assertNull(started(launcher));
        assertTrue(launcher.isFinishing());
        assertFalse(PlatformSharedUtils.getPrivacyIsAgree(app));
    }

    @Test
    public void changedPrivacyVersionAsksAgainWithTheUpdateText() {
        // Consent given before any version was known binds to the first version kept.
        PlatformSharedUtils.setPrivacyIsAgree(app, true);
        MyUtils.setPrivacyVersion(app, "1");
        assertEquals(GAME, started(launch(0)));
        assertNull(asked);

        MyUtils.setPrivacyVersion(app, "2");
        LauncherActivity again = launch(R.id.dl_launcher_dialog_positive);
        assertEquals(PrivacyConfig.privacyUpdateMessage, asked);
        assertEquals(GAME, started(again));
        assertEquals(GAME, started(launch(0)));
        assertNull(asked);
    }
}
