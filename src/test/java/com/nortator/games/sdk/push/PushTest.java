/*
 * Robolectric tests of the push SDK: a notification tap through BaseTargetActivity, Xiaomi push
 * broadcasts, token registration and upload, and the handling of server error codes, all against a
 * local StubServer. setUp configures game id 1001 and channel xiaomi, agrees to privacy, routes
 * links into the links list, clears the inner link and switches notifications on. Reports run on
 * other threads, so outcomes are read from log lines under PlatformLog.TAG, with Wait.until
 * pumping the main looper until the expected line appears. Requests the server recorded are then
 * checked for the fields taken from the config.
 */
package com.nortator.games.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.nortator.games.sdk.core.TestEnv;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.push.base.BaseTargetActivity;
import com.nortator.games.sdk.push.network.PushNetwork;
import com.nortator.games.sdk.push.utils.DLPushSharedUtils;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private StubServer server;
    /**
     * Links handed to the game callback, in the order received.
     */
    private final List<String> links = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestEnv.config(app, "{\"dl_sdk_gameid\":\"1001\",\"channel\":\"xiaomi\"}");
        server = TestEnv.server(app);
        PlatformSharedUtils.setPrivacyIsAgree(app, true);
        DLPush.sharedInstance().setPushCallback(links::add);
        // DLPush keeps the callback and the inner link statically, so each test sets both afresh.
        DLPush.setInnerLink(null);
        // 通知未被关闭（Robolectric 默认是 IMPORTANCE_NONE）
        notifications().setImportance(NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * Robolectric's notification manager for the app; setting its importance is how the tests
     * switch notifications on or off.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * URL_SAFE with NO_WRAP gives a single-line encoding, the form in which taps and broadcasts
     * carry their links here.
     */
    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private static boolean logged(String text) {
        // Matches a substring of any message under the SDK's log tag, where asynchronous reports
        // announce their outcome.
        return ShadowLog.getLogsForTag(PlatformLog.TAG).stream().anyMatch(i -> i.msg.contains(text));
    }

    /**
     * Only create() is run: the activity must finish in it and start the app with ACTION_MAIN,
     * whatever its params.
     */
    private void tap(String params, String launchType) {
        Intent intent = new Intent(app, BaseTargetActivity.class).putExtra("launch_type", launchType);
        if (params != null) {
            intent.putExtra("params", params);
        }
        assertTrue(Robolectric.buildActivity(BaseTargetActivity.class, intent).create().get().isFinishing());
        assertEquals(Intent.ACTION_MAIN, shadowOf(app).getNextStartedActivity().getAction());
    }

    private StubServer.Request request(String path) {
        // First recorded request to that path, or null if none arrived.
        return server.received.stream().filter(r -> r.path.equals(path)).findFirst().orElse(null);
    }

    private void broadcast(Intent intent) {
        // Limiting the broadcast to this package keeps it to the app's own receivers; idling the
        // main looper then delivers it, since Robolectric queues broadcasts.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapReportsClickOpensAppAndHandsLinkToGame() {
        // Launch type 2 passes the decoded link to the game callback at once; the click report
        // goes out afterwards, so its log line is waited for.
        tap(b64("chess://room/7"), "2");
        assertEquals(List.of("chess://room/7"), links);
        Wait.until(() -> logged("推送点击上报 成功"));
        StubServer.Request r = request("/sdkop/report/pushclick");
        assertEquals("1001", r.param("gameid"));
        assertEquals("xiaomi", r.param("channel"));
    }

    @Test
    public void tapRules() {
        // 无游戏回调：链接留给 DLPush.getInnerLink；未同意隐私：不上报
        PlatformSharedUtils.setPrivacyIsAgree(app, false);
        DLPush.sharedInstance().setPushCallback(null);
        // A null launch type still opens the app and keeps the link.
        tap(b64("chess://a"), null);
        assertEquals("chess://a", DLPush.getInnerLink());
        assertTrue(logged("推送点击上报 未授权隐私"));
        // launch_type 1 只打开应用
        DLPush.setInnerLink(null);
        tap(b64("chess://b"), "1");
        assertNull(DLPush.getInnerLink());
        // 坏的或缺少的 params 仍打开应用并结束
        tap("%%%", "2");
        tap(null, "2");
        assertNull(DLPush.getInnerLink());
    }

    @Test
    public void miPushClickAndArrival() {
        broadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("clicked", true)
                .putExtra("title", "t").putExtra("content", b64("chess://mi")));
        assertTrue(logged("推送消息点击 DLPushMessage{platform=xiaomi, title=t"));
        assertEquals(List.of("chess://mi"), links);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        Wait.until(() -> logged("推送点击上报 成功"));
        // An arrival only logs; no link or started activity follows.
        broadcast(new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").putExtra("title", "t2"));
        assertTrue(logged("推送消息到达 DLPushMessage{platform=xiaomi, title=t2"));
        // A click with no content still opens the app but hands no link on, so the list keeps its
        // one entry.
        broadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("clicked", true)); // no content
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("chess://mi"), links);
    }

    @Test
    public void gameStartRegistersMiPushAndUploadsToken() {
        // Building AppActivity runs the push registration; the token is stored and uploaded
        // asynchronously, hence the wait.
        Robolectric.buildActivity(AppActivity.class).setup(); // 同意隐私后启动的游戏页面
        Wait.until(() -> logged("上传推送token成功 result:{\"code\":0"));
        String regId = DLPushSharedUtils.getPushToken(app);
        assertEquals(64, regId.length());
        assertEquals("xiaomi", DLPushSharedUtils.getPushPlatform(app));
        StubServer.Request r = request("/sdkop/report/pushtoken");
        assertEquals(regId, r.param("pushtoken"));
        assertEquals(app.getPackageName(), r.param("packagename"));
    }

    @Test
    public void uploadRules() {
        // 注册失败什么都不做
        broadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("command", "register")
                .putExtra("result_code", 70000001L).putExtra("arguments", new String[]{"reg-x"}));
        // A register command with a non-zero result code stores no token, so the stored value
        // stays empty.
        assertEquals("", DLPushSharedUtils.getPushToken(app));
        // 没有 token 不上传
        PushNetwork.requestUploadToken(app, "");
        assertTrue(logged("没有推送token可上报"));
        // 通知被关闭不上传
        DLPushSharedUtils.setPushToken(app, "reg-2");
        notifications().setImportance(NotificationManager.IMPORTANCE_NONE);
        // With a token stored but notifications off, the upload stops before any request.
        PushNetwork.requestUploadToken(app, "");
        assertTrue(logged("未开启通知权限"));
        // Neither upload call above reached the server.
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void serverErrorCodesAreHandled() {
        // 没有推送平台、没有游戏 id：服务器回错误码
        DLPushSharedUtils.setPushToken(app, "reg-3");
        // With no push platform stored, the server answers code 1002, which the SDK still logs
        // under its success message; the wait matches on that code.
        PushNetwork.requestUploadToken(app, "");
        Wait.until(() -> logged("上传推送token成功 result:{\"code\":1002"));
        // The new config drops the game id, so the click report is answered with a non-zero code.
        TestEnv.config(app, "{\"channel\":\"xiaomi\"}");
        PushNetwork.getInstance().reportClick(app);
        Wait.until(() -> logged("推送点击上报 code != 0"));
    }
}
