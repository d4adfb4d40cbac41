package com.nortator.chinachess;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.lanse.chinachess.wxapi.WXEntryActivity;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.TestEnv;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.launcher.config.LauncherConfig;
import com.nortator.games.sdk.launcher.utils.MyUtils;
import com.nortator.sdk.umeng.UMengUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuajHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowClipboardManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import cn.udesk.UdeskSDKManager;
import channelservice.ChannelService;
import stubserver.StubServer;
import stubserver.UpdateRoutes;
import testsupport.Wait;

/**
 * Starts AppActivity and calls PlatformFunction as the game's Lua does, reading what reached Lua
 * (the engine stand-in logs each call). PlatformFunction is instrumented so that its native Udesk
 * getters answer null and the event fields can be read where they are joined.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.nortator.chinachess.PlatformFunction", shadows = GameBridgeTest.EventFields.class)
public class GameBridgeTest {

    /** Records the fields of each click/page event where PlatformFunction joins them. */
    @Implements(PlatformFunction.class)
    public static class EventFields {
        static final List<Map<String, String>> sent = new CopyOnWriteArrayList<>();

        @Implementation
        protected static String generateHttpRequestParams(HashMap<String, String> params) {
            sent.add(params);
            return "";
        }
    }

    private ActivityController<AppActivity> controller;
    private AppActivity act;
    private StubServer server;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        TestEnv.config(app, "{\"channel\":\"mi\",\"dl_sdk_wechat_appid\":\"wx1\"}");
        server = TestEnv.server(app);
        ShadowLog.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        act = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The last value the Lua global got, null when it got none. */
    private static String lua(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        String value = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            if (item.msg.startsWith(name + ": ")) {
                value = item.msg.substring(name.length() + 2);
            }
        }
        return value;
    }

    private Intent started() {
        return shadowOf(act).getNextStartedActivity();
    }

    private void battery(int level, int scale) {
        act.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryClipboardRetryAndDestroy() {
        battery(45, 100);
        assertEquals(0.45f, PlatformFunction.getBatteryLevel(), 0.001f);
        battery(10, 0);
        assertEquals(0.45f, PlatformFunction.getBatteryLevel(), 0.001f);

        PlatformFunction.copyText("abc");
        shadowOf(Looper.getMainLooper()).idle();
        PlatformFunction.getCopyText();
        assertEquals("abc", lua("Java_call_get_copy_text"));
        // a change the listener missed (as in the background) is read again on resume
        ShadowClipboardManager.reset();
        ((ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "xyz"));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        PlatformFunction.getCopyText();
        assertEquals("xyz", lua("Java_call_get_copy_text"));

        PlatformFunction.createRepeateDialog();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("", lua("Java_call_repeat_unzip"));

        controller.pause().stop().destroy();
        battery(80, 100);
        assertEquals(0.45f, PlatformFunction.getBatteryLevel(), 0.001f);
    }

    @Test
    public void privacy() {
        MyUtils.init(act);
        LauncherConfig.init(act);
        PlatformFunction.setPrivacyFlag(1);
        assertTrue(PlatformSharedUtils.getPrivacyIsAgree(act));
        PlatformFunction.setPrivacyVersion("7");
        assertEquals("7", MyUtils.getPrivacyVersion(act));
        PlatformFunction.setPrivacyFlag(0);
        assertFalse(PlatformSharedUtils.getPrivacyIsAgree(act));

        PlatformFunction.showPrivacyAgreement();
        PlatformFunction.showPrivacyGuide();
        PlatformFunction.showMinorPrivacyGuide();
        for (int i = 0; i < 3; i++) {
            assertTrue(started().getComponent().getClassName().endsWith("WebViewActivity"));
        }
        assertEquals(AppActivity.class.getName(), PlatformFunction.getLauncherIntent().getComponent().getClassName());
    }

    @Test
    public void feedbackAndLinks() {
        PlatformFunction.openFeedBack("app", "", "", "mi", "1.0", "dev1", "key", "id");
        UdeskSDKManager udesk = UdeskSDKManager.getInstance();
        assertEquals("key", udesk.appKey);
        assertEquals("id", udesk.appId);
        assertEquals("dev1", udesk.sdkToken);
        assertEquals("dev1", udesk.config.defaultUserInfo.get("sdk_token"));
        assertEquals("单机用户@app", udesk.config.defaultUserInfo.get("nick_name"));
        assertEquals("中国象棋/1.0/" + LuajHelper.getVersionCode(), udesk.config.definedUserTextField.get("TextField_1871"));
        assertEquals("mi/unknown", udesk.config.definedUserTextField.get("TextField_1872"));
        assertEquals("dev1", udesk.config.definedUserTextField.get("TextField_1873"));
        PlatformFunction.openFeedBack("app", "7", "8", "mi", "1.0", "dev1", "key", "id");
        assertEquals("联网用户7,多乐号8@app", udesk.config.defaultUserInfo.get("nick_name"));

        PlatformFunction.openUrl("https://chess.example/a");
        assertEquals(Uri.parse("https://chess.example/a"), started().getData());
        PlatformFunction.openWeChat();
        assertEquals("com.tencent.mm.ui.LauncherUI", started().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PlatformFunction.joinQQGroup("mqqopensdkapi://bizAgent/qm/qr?k=1");
        assertNotNull(ShadowToast.getTextOfLatestToast());
        PlatformFunction.openWeChat(); // no WeChat: ignored
    }

    @Test
    public void versionUpdate() throws Exception {
        int code = LuajHelper.getVersionCode();
        UpdateRoutes.publish(act.getPackageName(), code + 1, "2.0", "new package");
        PlatformFunction.checkVersionUpdate();
        Wait.until(() -> lua("Java_call_check_update") != null);
        assertEquals("2.0", lua("Java_call_check_update"));
        StubServer.Request asked = server.received.get(0);
        assertEquals("mi", asked.param("channel"));
        assertEquals(String.valueOf(code), asked.param("versioncode"));
        assertEquals(act.getPackageName(), asked.param("packagename"));

        PlatformFunction.startVersionUpdate();
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("new package", new String(Files.readAllBytes(
                new File(act.getExternalFilesDir(null), "update/" + act.getPackageName() + "_" + (code + 1) + ".apk").toPath())));

        ShadowLog.clear();
        UpdateRoutes.publish(act.getPackageName(), code, "1.0", "same");
        PlatformFunction.checkVersionUpdate();
        Wait.until(() -> lua("Java_call_check_update") != null);
        assertEquals("", lua("Java_call_check_update"));
    }

    @Test
    public void loginRealNamePayExitAndEmulator() throws Exception {
        assertFalse(PlatformFunction.checkIsEmulator());
        ShadowBuild.setFingerprint("generic/sdk_phone");
        assertTrue(PlatformFunction.checkIsEmulator());

        AccSharedUtils.setLoginType(act, 4);
        PlatformFunction.sdkLogin();
        Robolectric.buildActivity(AccountActivity.class, started()).setup();
        Wait.until(() -> lua("Java_call_sdk_login") != null);
        assertTrue(lua("Java_call_sdk_login").contains("\"status\":0"));

        PlatformFunction.doOnlyGetVerifiedInfo();
        assertTrue(lua("Java_call_verified_info").contains("\"status\":0"));
        PlatformFunction.doGetVerifiedInfo();
        AccountActivity page = Robolectric.buildActivity(AccountActivity.class, started()).setup().get();
        ShadowLog.clear();
        page.realNameResult(new com.nortator.games.sdk.account.bean.account.RealNameInfo());
        assertNotNull(lua("Java_call_verified_info"));

        PlatformFunction.sdkPay("o1", "gold", "6");
        assertTrue(lua("Java_call_sdk_pay").contains("\"code\":1"));
        PlatformFunction.sdkSubmitUserInfo();
        assertEquals(PlatformSharedUtils.getLoginUid(act), ChannelService.submitted.get(ChannelService.submitted.size() - 1).get("uid"));
        PlatformFunction.sdkExit();
        assertEquals("", lua("Java_call_sdk_exit"));

        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            PlatformFunction.exitGame();
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(act.isFinishing());
        assertFalse(ShadowLog.getLogsForTag("MobclickAgent").isEmpty());
    }

    @Test
    public void umengWeChatAndShare() {
        assertFalse(PlatformFunction.getUMID().isEmpty());

        assertFalse(PlatformFunction.isInstallWeChat());
        PlatformFunction.doWeChatAuth();
        assertEquals("", lua("Java_call_wechat_auth"));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = UMengUtil.AUTH_STATE;
        resp.code = "C1";
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        assertEquals("C1", lua("Java_call_wechat_auth"));

        PlatformFunction.startShare("https://chess.example/s", "title", "text", 3, "");
        Intent qq = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals("text https://chess.example/s", qq.getStringExtra(Intent.EXTRA_TEXT));
        PlatformFunction.startImageShare("/sdcard/a.png", 3);
        qq = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("/sdcard/a.png"), qq.getParcelableExtra(Intent.EXTRA_STREAM));
        PlatformFunction.startShareQQGif("/sdcard/a.gif");
        qq = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mobileqq", qq.getPackage());
    }

    @Test
    public void gifAndMp4() throws Exception {
        File dir = Files.createTempDirectory("gif").toFile();
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            for (int p = 0; p < 40 * 30; p++) {
                image.setRGB(p % 40, p / 40, p * 9973 * (i + 1)); // more than 256 colours
            }
            paths[i] = new File(dir, i + ".png").getPath();
            ImageIO.write(image, "png", new File(paths[i]));
        }
        String gif = PlatformFunction.createGif("g", "{\"imageList\":[\"" + paths[0] + "\",\"" + paths[1] + "\"]}", 2);
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/g.gif", gif);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new File(gif)));
        assertEquals(2, reader.getNumImages(true));
        IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(1).getAsTree("javax_imageio_gif_image_1.0");
        assertEquals("200", ((IIOMetadataNode) tree.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime"));
        assertEquals(40, reader.read(1).getWidth());
        assertEquals("", PlatformFunction.createGif("g", "{}", 2));

        File ffmpeg = new File(dir, "libffmpeg.so");
        Files.write(ffmpeg.toPath(), "#!/bin/sh\nfor a; do last=$a; done\necho \"$@\" > \"$last\"\n".getBytes());
        String mp4 = PlatformFunction.gif2Mp4(gif, "m", dir.getPath() + "/", 320, 240);
        assertTrue(new String(Files.readAllBytes(new File(mp4).toPath())).contains("-i " + gif + " -r 24 -c:v libx264 -pix_fmt yuv420p -y -vf scale=320:240"));
        Files.write(ffmpeg.toPath(), "#!/bin/sh\nexit 3\n".getBytes());
        assertEquals("", PlatformFunction.gif2Mp4(gif, "m", dir.getPath() + "/", 320, 240));
    }

    @Test
    public void clickAndPageEvents() {
        EventFields.sent.clear();
        PlatformFunction.setUserId("u1");
        PlatformFunction.setNortatorId("n1");
        PlatformFunction.reportClickEvent("btn", "", "", "", "", "dev1", "x");
        Wait.until(() -> EventFields.sent.size() == 1);
        Map<String, String> click = EventFields.sent.get(0);
        assertEquals("chinachess", click.get("game"));
        assertEquals("mi", click.get("channel"));
        assertEquals(LuajHelper.getVersion(), click.get("version"));
        assertEquals("u1", click.get("userid"));
        assertEquals("n1", click.get("duoleid"));
        assertEquals("btn", click.get("evtname"));
        assertEquals("x", click.get("extra"));
        assertEquals("1", click.get("firstinstall"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), click.get("androidlevel"));
        assertFalse(click.containsKey("currentLevelName"));

        PlatformFunction.reportPageEvent("A", "app", "c", "v", "dev1", "");
        Wait.until(() -> EventFields.sent.size() == 2);
        PlatformFunction.reportPageEvent("B", "app", "c", "v", "dev1", "");
        Wait.until(() -> EventFields.sent.size() == 3);
        Map<String, String> page = EventFields.sent.get(2);
        assertEquals("B", page.get("pagename"));
        assertEquals("A", page.get("lastpagename"));
        assertEquals("app", page.get("game"));
        assertFalse(page.containsKey("extra"));
        assertTrue(Long.parseLong(page.get("wasttime")) >= 0);
    }

    @Test
    public void douyin() {
        assertFalse(PlatformFunction.isInstallTiktok());
        PlatformFunction.shareToTiktok(1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/v.mp4")));
        assertTrue(ShadowLog.getLogsForTag("DouYinOpenApi").get(0).msg.contains("videos=[/sdcard/v.mp4]"));

        PlatformFunction.shareVideoToTiktokByPath("/sdcard/w.mp4");
        assertTrue(ShadowLog.getLogsForTag("DouYinOpenApi").get(1).msg.contains("hashtags=[中国象棋竞技版]"));
    }

    @Test
    public void deviceAndScreen() {
        PlatformFunction.shake();
        assertEquals(300, shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.os.Vibrator.class)).getMilliseconds());
        PlatformFunction.setScreenSecureEnabled(true);
        assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        PlatformFunction.setScreenSecureEnabled(false);
        assertEquals(0, act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        assertFalse(PlatformFunction.hasHwNotch());
        ShadowBuild.setBrand("HUAWEI");
        assertFalse(PlatformFunction.hasNotchInScreen(act));
        assertFalse(PlatformFunction.hasHwNotch());
        assertTrue(PlatformFunction.getNumCores() >= 1);
        assertEquals(act.getFilesDir() + "/m/a.bin", PlatformFunction.getModelFilePath(act, "m/a.bin"));
        assertEquals(1.0f, PlatformFunction.getFontSize(), 0.001f);
        float volume = PlatformFunction.getSysVolume();
        assertTrue(volume >= 0 && volume <= 1);
        assertEquals("YOUR_MI_APP_ID", PlatformFunction.getAppId());
        PlatformFunction.luaPrint("hi");
        assertEquals("hi", ShadowLog.getLogsForTag("luaprint:").get(0).msg);
    }
}
