/*
 * Runs the app's start path once and prints each step: TestEnv config with no JSON, the
 * StubServer's URL, LauncherActivity, its consent dialog accepted with the positive button, then
 * AppActivity built from the intent the launcher started.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.core.TestEnv;
import com.nortator.games.sdk.launcher.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** The start (README): server, launcher, consent, AppActivity; prints what started. */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() {
        TestEnv.config(RuntimeEnvironment.getApplication(), null);
        System.out.println("stand-in server: " + TestEnv.server(RuntimeEnvironment.getApplication()).url());
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        System.out.println("started: " + launcher.getLocalClassName());
        ShadowDialog.getLatestDialog().findViewById(R.id.dl_launcher_dialog_positive).performClick();
        Intent game = shadowOf(launcher).getNextStartedActivity();
        // setup() drives AppActivity through create, start and resume with the launcher's intent.
        Robolectric.buildActivity(AppActivity.class, game).setup();
        System.out.println("consent accepted, started: " + game.getComponent().getClassName());
    }
}
