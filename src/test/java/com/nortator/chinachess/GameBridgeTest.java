package com.nortator.chinachess;

import static com.nortator.chinachess.PlatformFunction.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.media.AudioManager;
import android.net.Uri;
import android.os.*;
import android.view.WindowManager;

import com.lanse.chinachess.wxapi.WXEntryActivity;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.TestEnv;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.launcher.config.*;
import com.nortator.games.sdk.launcher.utils.MyUtils;
import com.nortator.sdk.umeng.UMengUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.lua.AppActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.*;
import javax.imageio.ImageIO;

import cn.udesk.UdeskSDKManager;
import channelservice.ChannelService;
import stubserver.UpdateRoutes;
import testsupport.Wait;

/** Calls PlatformFunction as Lua does; reads Lua calls from the engine stand-in's log. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.nortator.chinachess.PlatformFunction", shadows = GameBridgeTest.EventFields.class)
public class GameBridgeTest {

    /** Keeps each event's fields (instrumented, native Udesk getters answer null). */
    @Implements(PlatformFunction.class)
    public static class EventFields {
        static final List<Map<String, String>> sent = new Vector<>();

        @Implementation
        protected static String generateHttpRequestParams(HashMap<String, String> params) {
            sent.add(params);
            return "";
        }
    }

    private ActivityController<AppActivity> controller;
    private AppActivity act;

    @Before
    public void setUp() {
        TestEnv.config(RuntimeEnvironment.getApplication(), "{\"channel\":\"mi\"}");
        TestEnv.server(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        act = controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lua(String name) {
        idle();
        String value = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            value = item.msg.startsWith(name + ": ") ? item.msg.substring(name.length() + 2) : value;
        }
        return value;
    }

    private Intent started() {
        return shadowOf(act).getNextStartedActivity();
    }

    private static String read(Object path) throws Exception {
        return new String(Files.readAllBytes(new File(path.toString()).toPath()), "ISO-8859-1");
    }

    private float battery(int level) {
        act.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100));
        idle();
        return getBatteryLevel();
    }

    @Test
    public void batteryClipboardRetryAndDestroy() {
        assertEquals(0.45f, battery(45), 0.001f);
        copyText("abc");
        idle();
        getCopyText();
        assertEquals("abc", lua("Java_call_get_copy_text"));

        createRepeateDialog();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("", lua("Java_call_repeat_unzip"));

        ShadowClipboardManager.reset(); // a paused app hears no clipboard change: resume re-reads it
        controller.pause();
        act.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(null, "def"));
        controller.resume();
        idle();
        getCopyText();
        assertEquals("def", lua("Java_call_get_copy_text"));

        controller.pause().stop().destroy();
        assertEquals(0.45f, battery(80), 0.001f);
    }

    @Test
    public void privacy() {
        MyUtils.init(act); // as the launcher does
        LauncherConfig.init(act);
        setPrivacyFlag(1);
        assertTrue(PlatformSharedUtils.getPrivacyIsAgree(act));
        showPrivacyAgreement();
        assertTrue(started().getComponent().getClassName().endsWith("WebViewActivity"));
        assertEquals(AppActivity.class.getName(), getLauncherIntent().getComponent().getClassName());
        TestEnv.config(act, "{\"dl_sdk_privacy_guide_url\":\"https://g.example\"}");
        PrivacyConfig.init(act);
        showPrivacyGuide();
        assertEquals("https://g.example", started().getStringExtra("url"));
        showMinorPrivacyGuide();
        assertEquals(DLLauncherPageType.PRIVACY_CHILDREN.getUrl(), started().getStringExtra("url"));
    }

    @Test
    public void feedbackAndLinks() {
        UdeskSDKManager udesk = UdeskSDKManager.getInstance();
        openFeedBack("app", "", "", "mi", "1.0", "dev1", "key", "id");
        assertEquals("key id dev1 {nick_name=单机用户@app, sdk_token=dev1} {TextField_1871=中国象棋/1.0/1, TextField_1872=mi/unknown, TextField_1873=dev1}",
                udesk.appKey + " " + udesk.appId + " " + udesk.sdkToken + " " + new TreeMap<>(udesk.config.defaultUserInfo) + " " + new TreeMap<>(udesk.config.definedUserTextField));
        openFeedBack("app", "7", "8", "mi", "1.0", "dev1", "", "");
        assertEquals("联网用户7,多乐号8@app " + null, udesk.config.defaultUserInfo.get("nick_name") + " " + udesk.appKey);

        openUrl("https://u.example");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW + " https://u.example", view.getAction() + " " + view.getData());
        openWeChat();
        assertEquals("com.tencent.mm.ui.LauncherUI", started().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        joinQQGroup("mqqapi://card");
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionUpdate() throws Exception {
        UpdateRoutes.publish(act.getPackageName(), 2, "2.0", "new package");
        checkVersionUpdate();
        Wait.until(() -> lua("Java_call_check_update") != null);
        assertEquals("2.0", lua("Java_call_check_update"));
        startVersionUpdate();
        assertEquals("application/vnd.android.package-archive", started().getType());
        assertEquals("new package", read(act.getExternalFilesDir(null) + "/update/com.lanse.chinachess_2.apk"));

        ShadowLog.clear();
        UpdateRoutes.publish(act.getPackageName(), 1, "1.0", "same");
        checkVersionUpdate();
        Wait.until(() -> lua("Java_call_check_update") != null);
        assertEquals("", lua("Java_call_check_update"));
    }

    @Test
    public void loginRealNamePayExitAndEmulator() {
        ShadowBuild.setFingerprint("generic/sdk_phone");
        assertTrue(checkIsEmulator());

        AccSharedUtils.setLoginType(act, 4); // channel login
        sdkLogin();
        Robolectric.buildActivity(AccountActivity.class, started()).setup();
        Wait.until(() -> lua("Java_call_sdk_login") != null);
        assertTrue(lua("Java_call_sdk_login").contains("\"status\":0"));
        doOnlyGetVerifiedInfo();
        assertTrue(lua("Java_call_verified_info").contains("\"status\":0"));
        doGetVerifiedInfo();
        assertEquals("AUTH_REAL_NAME", started().getBundleExtra("LOGIN_PARAMS").getString("LOGIN_PAGE"));

        sdkPay("o1", "gold", "6");
        assertTrue(lua("Java_call_sdk_pay").contains("\"code\":1"));
        sdkSubmitUserInfo();
        assertEquals(PlatformSharedUtils.getLoginUid(act), ChannelService.submitted.get(0).get("uid"));
        sdkExit();
        assertEquals("", lua("Java_call_sdk_exit"));


    }

    @Test
    public void umengWeChatAndShare() {
        assertFalse(getUMID().isEmpty());
        assertFalse(isInstallWeChat());
        doWeChatAuth();
        assertEquals("", lua("Java_call_wechat_auth"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = UMengUtil.AUTH_STATE;
        resp.code = "C1";
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        assertEquals("C1", lua("Java_call_wechat_auth"));

        startShare("https://c.example", "title", "text", 3, "");
        Intent qq = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mobileqq text https://c.example", qq.getPackage() + " " + qq.getStringExtra(Intent.EXTRA_TEXT));
        startShareQQGif("/sdcard/a.gif");
        startImageShare("/sdcard/b.png", 3);
        for (String sent : new String[] {"image/* /sdcard/b.png", "text/plain /sdcard/a.gif"}) { // latest first
            Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("com.tencent.mobileqq " + sent, send.getPackage() + " " + send.getType() + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void deviceJobsAndExit() {
        ShadowBuild.setBrand("HUAWEI");
        ShadowBuild.setModel("YAL-AL00");
        assertFalse(hasHwNotch() || hasNotchInScreen(act)); // no vendor notch class here
        int cores = 0;
        while (cores < 10 && new File("/sys/devices/system/cpu/cpu" + cores).exists()) cores++;
        assertEquals(cores, getNumCores());
        assertEquals(act.getFilesDir() + "/m/a.bin", getModelFilePath(act, "m/a.bin"));
        RuntimeEnvironment.setFontScale(1.3f);
        assertEquals(1.3f, getFontSize(), 0.001f);
        AudioManager audio = act.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        assertEquals(3f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), getSysVolume(), 0.001f);
        assertEquals("YOUR_MI_APP_ID", getAppId());
        luaPrint("hi");
        assertEquals("hi", ShadowLog.getLogsForTag("luaprint:").get(0).msg);
        shake();
        assertEquals(300, shadowOf(act.getSystemService(Vibrator.class)).getMilliseconds());
        setScreenSecureEnabled(true);
        assertNotEquals(0, act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        setScreenSecureEnabled(false);
        assertEquals(0, act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {}
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            exitGame();
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(act.isFinishing());
        assertEquals("onKillProcess " + act.getPackageName(), ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
    }

    @Test
    public void gifAndMp4() throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int p = 0; p < 1200; p++) {
            image.setRGB(p % 40, p / 40, p % 250 * 67103);
        }
        File png = File.createTempFile("img", ".png");
        ImageIO.write(image, "png", png);
        String gif = createGif("g", "{\"imageList\":[\"" + png + "\",\"" + png + "\"]}", 2);
        assertEquals(3, read(gif).split("!\u00f9\u0004\u0000\u00c8\u0000").length); // a frame's control block, 2 s
        BufferedImage back = ImageIO.read(new File(gif));
        for (int p = 0; p < 1200; p++) {
            assertEquals(image.getRGB(p % 40, p / 40), back.getRGB(p % 40, p / 40));
        }

        File ffmpeg = new File(png.getParent(), "libffmpeg.so");
        // a real encoder writes its progress to stderr
        Files.write(ffmpeg.toPath(), "#!/bin/sh\ntimeout 5 sh -c 'yes frame | head -c 200000 >&2' && echo \"$@\" > \"${12}\"\n".getBytes());
        String mp4 = gif2Mp4(gif, "m", ffmpeg.getParent() + "/", 320, 240);
        assertEquals("-i " + gif + " -r 24 -c:v libx264 -pix_fmt yuv420p -y -vf scale=320:240 " + mp4 + "\n", read(mp4));
        Files.write(ffmpeg.toPath(), "#!/bin/sh\nexit 3".getBytes());
        assertEquals("", gif2Mp4(gif, "m", ffmpeg.getParent() + "/", 320, 240));
    }

    @Test
    public void clickAndPageEvents() {
        setUserId("u1");
        setNortatorId("n1");
        reportClickEvent("btn", "", "", "", "", "dev1", "x");
        Wait.until(() -> EventFields.sent.size() == 1);
        assertEquals("{androidlevel=" + Build.VERSION.SDK_INT + ", bid=dev1, channel=mi, duoleid=n1, evtname=btn, extra=x, firstinstall=1, game=chinachess, model="
                + Build.MODEL + ", platform=android, sdkver=2, userid=u1, version=1.0}", new TreeMap<>(EventFields.sent.get(0)).toString());

        reportPageEvent("A", "app", "c", "v", "dev1", "");
        Wait.until(() -> EventFields.sent.size() == 2);
        reportPageEvent("B", "app", "c", "v", "dev1", "");
        Wait.until(() -> EventFields.sent.size() == 3);
        Map<String, String> page = EventFields.sent.get(2);
        assertEquals("B A app", page.get("pagename") + " " + page.get("lastpagename") + " " + page.get("game"));
    }

    @Test
    public void douyin() {
        assertFalse(isInstallTiktok());
        shareToTiktok(1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/v.mp4")));
        assertTrue(ShadowLog.getLogsForTag("DouYinOpenApi").get(0).msg.contains("videos=[/sdcard/v.mp4]"));
        shareVideoToTiktokByPath("/sdcard/w.mp4");
        assertTrue(ShadowLog.getLogsForTag("DouYinOpenApi").get(1).msg.contains("videos=[/sdcard/w.mp4] hashtags=[中国象棋竞技版]"));
    }
}
