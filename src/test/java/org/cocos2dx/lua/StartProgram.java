package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.core.TestEnv;
import com.nortator.games.sdk.launcher.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The start (README): the stand-in server, the launcher with consent accepted, then AppActivity;
 * prints what started. Run alone with: mvn -B -q test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        TestEnv.config(app, null);
        StubServer server = TestEnv.server(app);
        System.out.println("stand-in server: " + server.url());

        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        System.out.println("started: " + launcher.getLocalClassName());
        ShadowDialog.getLatestDialog().findViewById(R.id.dl_launcher_dialog_positive).performClick();
        System.out.println("consent accepted");
        Intent game = shadowOf(launcher).getNextStartedActivity();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, game).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("started: " + activity.getLocalClassName());

        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        server.stop();
    }
}
