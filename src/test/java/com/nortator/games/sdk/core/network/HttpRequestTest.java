package com.nortator.games.sdk.core.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.nortator.games.sdk.core.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private Context context;
    private StubServer server;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TestEnv.config(context, null);
        server = TestEnv.server(context);
        server.route("/echo", r -> "{\"a\":\"" + r.param("a") + "\",\"h\":\"" + server.decrypt(r.headers.get("deviceid")) + "\"}");
    }

    private HttpRequestCallback recorder() {
        return new HttpRequestCallback() {
            public void onSuccess(String result) { calls.add("ok " + result); }
            public void onFailed(int code, String message) { calls.add("fail " + code); }
            public void onFinish() { calls.add("finish"); }
        };
    }

    @Test
    public void postsFormAndEncodedHeaders() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("a", "中 & =");
        HttpOption option = new HttpOption.Builder().setUrl(HttpRequest.getInstance().getBaseUrl() + "/echo")
                .setHeaders(HttpUtils.setEncodeHeaders("deviceid")).build();
        HttpRequest.getInstance().request(option, params, recorder());
        Wait.until(() -> calls.size() == 2);
        String id = com.nortator.games.sdk.core.utils.PlatformUtils.getLocalDeviceId(context);
        assertEquals("ok {\"a\":\"中 & =\",\"h\":\"" + id + "\"}", calls.get(0));
        assertEquals("finish", calls.get(1));
    }

    @Test
    public void failures() {
        HttpRequest.getInstance().request(new HttpOption.Builder().setUrl(server.url() + "/none").build(), null, recorder());
        HttpRequest.getInstance().request(new HttpOption.Builder().setUrl("http://127.0.0.1:1/x").build(), null, recorder());
        Wait.until(() -> calls.size() == 4);
        assertEquals(true, calls.contains("fail 404"));
        assertEquals(true, calls.contains("fail -1"));
    }
}
