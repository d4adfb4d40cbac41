package com.nortator.games.sdk.launcher;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.nortator.games.sdk.core.TestEnv;
import com.nortator.games.sdk.launcher.network.LauncherNetwork;
import com.nortator.games.sdk.launcher.utils.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class LauncherNetworkTest {
    private Application app;
    private StubServer stub;
    private volatile String answer;
    private final AtomicInteger answered = new AtomicInteger();
    private LauncherNetwork network;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestEnv.config(app, "{\"dl_sdk_gameid\":\"12\",\"channel\":\"c1\"}");
        stub = TestEnv.server(app);
        stub.route("/support/ysxy", request -> {
            if (answer == null) {
                throw new IllegalStateException("down"); // answered with status 500
            }
            return answer;
        });
        // The request URL in the code stays; this instance sends the same request to the loopback server.
        network = new LauncherNetwork() {
            @Override
            public void HttpRequest(String httpUrl, HashMap<String, String> params, onRequestCallback callback) {
                super.HttpRequest(stub.url() + "/support/ysxy", params, (status, result) -> {
                    callback.onResult(status, result);
                    answered.incrementAndGet();
                });
            }
        };
    }

    private String ask(String body) {
        answer = body;
        int before = answered.get();
        network.doGetPrivacyVersion(app);
        Wait.until(() -> answered.get() > before);
        return MyUtils.getPrivacyVersion(app);
    }

    @Test
    public void versionAnsweredWithCodeZeroIsKept() {
        assertEquals("5", ask("{\"code\":0,\"version_code\":\"5\"}"));
        StubServer.Request request = stub.received.get(stub.received.size() - 1);
        assertEquals("12", request.param("game_id"));
        assertEquals("c1", request.param("channel"));
    }

    @Test
    public void otherCodeErrorStatusOrBadBodyKeepsNothing() {
        MyUtils.setPrivacyVersion(app, "5");
        assertEquals("5", ask("{\"code\":1,\"version_code\":\"6\"}"));
        assertEquals("5", ask(null));
        assertEquals("5", ask("<html>busy</html>"));
        assertEquals("5", ask("{\"version_code\":\"6\"}"));
    }
}
