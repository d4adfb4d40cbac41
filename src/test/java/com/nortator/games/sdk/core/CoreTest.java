/*
 * Covers the core platform utilities on a Robolectric activity: config overrides and the config
 * dialog, AES handling of response fields, device id, emulator detection, logging switches, the
 * anti-plugging check, toasts, image loading and photo album helpers. setUp saves config with
 * channel mi and flag true through TestEnv, which also resets the cached AES key, device id and
 * button state. c is the PlatformSdk config instance, the same one TestEnv re-inits, so every test
 * reads the freshly saved overrides.
 */
package com.nortator.games.sdk.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.*;

import com.lanse.chinachess.R;
import com.nortator.baselib.utils.DLog;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.utils.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

import dalvik.system.PathClassLoader;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private Activity a;
    private final ConfigImpl c = PlatformSdk.config();

    @Before
    public void setUp() {
        a = Robolectric.setupActivity(Activity.class);
        TestEnv.config(a, "{\"channel\":\"mi\",\"flag\":true}");
    }

    @Test
    public void configOverridesAndUpdate() throws Exception {
        assertEquals("mi", c.channel());
        assertTrue(c.getConfigBoolValue("flag"));
        // updateAppConfig replaces flag but keeps the saved channel, so an update does not drop
        // the other local overrides.
        c.getParams(a).updateAppConfig(a, new JSONObject("{\"flag\":false}"));
        assertFalse(c.getConfigBoolValue("flag"));
        assertEquals("mi", new JSONObject(PlatformSharedUtils.getAppConfig(a)).get("channel"));
        PlatformSharedUtils.setAppConfig(a, "{}"); // the config dialog saved empty JSON
        // Once the saved overrides are empty JSON, the update value applies on its own.
        c.getParams(a).updateAppConfig(a, new JSONObject("{\"flag\":true}"));
        assertTrue(c.getConfigBoolValue("flag"));
    }

    @Test
    public void appConfigDialog() {
        c.setAppConfig(a);
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup form = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        // The dialog's form holds the URL field, the JSON field and the save button as its first
        // three children.
        EditText url = (EditText) form.getChildAt(0), json = (EditText) form.getChildAt(1);
        json.setText("{bad");
        // Invalid JSON only shows a toast and leaves the dialog open.
        form.getChildAt(2).performClick();
        assertEquals("配置参数不是有效的JSON", ShadowToast.getTextOfLatestToast());
        url.setText("http://127.0.0.1:9");
        json.setText("{\"channel\":\"hw\"}");
        // Valid input closes the dialog and applies both the base URL and the new config.
        form.getChildAt(2).performClick();
        assertFalse(d.isShowing());
        assertEquals("http://127.0.0.1:9", HttpRequest.getInstance().getBaseUrl());
        assertEquals("hw", c.channel());
    }

    @Test
    public void aesAndDeviceId() throws Exception {
        String enc = c.AESEncrypt("中 1");
        String data = new JSONObject().put("a", enc).put("b", "x").toString();
        // Only field a is decrypted in place, and its non-ASCII text and space survive the round
        // trip while b is untouched; input that is not JSON comes back unchanged.
        assertEquals("{\"a\":\"中 1\",\"b\":\"x\"}", c.getDecryptResponseInfo("a", data));
        assertEquals("bad", c.getDecryptResponseInfo("a", "bad"));
        // TestEnv cleared the cached id, so it stays unknown until setDeviceId reads the saved
        // one.
        assertEquals("__UNKNOWN__", c.deviceId());
        PlatformSharedUtils.setDeviceId(a, "dev-1");
        c.setDeviceId(a);
        assertEquals("dev-1", c.deviceId());
        TestEnv.config(a, "{\"dl_sdk_aes_secret_key\":\"\"}");
        assertEquals("", c.AESEncrypt("x") + c.AESDecrypt(enc));
    }

    @Test
    public void emulatorAndLogging() {
        assertFalse(c.isEmulator(a));
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86");
        // A generic fingerprint must flag an emulator in both the config and PlatformSharedUtils.
        assertTrue(c.isEmulator(a) && PlatformSharedUtils.isEmulator(a));
        PlatformSharedUtils.setServerUrl(a, "http://127.0.0.1:9");
        // PlatformLog writes only while a custom server URL is set; setServerUrl with no URL
        // restores the default base and stops its output.
        PlatformLog.i("on");
        PlatformSharedUtils.setServerUrl(a);
        PlatformLog.i("off");
        assertEquals("https://sdk-server.example", HttpRequest.getInstance().getBaseUrl());
        // DLog.init switches its output: false drops the message and true prints it.
        DLog.init(false);
        DLog.d("T", "off");
        DLog.init(true);
        DLog.d("T", "on");
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.equals("off")));
        // Exactly two "on" lines: one from PlatformLog and one from DLog.
        assertEquals(2, ShadowLog.getLogs().stream().filter(l -> l.msg.equals("on")).count());
        PlatformSharedUtils.setServerUrl(a, "http://127.0.0.1:9");
        // A null URL falls back to the default base as well.
        PlatformSharedUtils.setServerUrl(a, null);
        assertEquals("https://sdk-server.example", HttpRequest.getInstance().getBaseUrl());
    }

    @Test
    public void antiPluggingFindsNoHook() throws Exception {
        // as on a device
        Thread.currentThread().setContextClassLoader(new PathClassLoader("", getClass().getClassLoader()));
        List<String> out = new ArrayList<>();
        // The callback appends whether it ran on the main looper, so the expected result ends in
        // true.
        c.antiPlugging(a, r -> out.add(r + (Looper.myLooper() == Looper.getMainLooper())));
        Wait.until(() -> !out.isEmpty());
        assertEquals("{\"result\":\"-1\",\"data\":{}}true", out.get(0));
    }

    @Test
    public void toasts() {
        SdkToast.show(a, "s");
        SdkToast.showLong(a, "l");
        SdkToast.showOne(a, "o");
        SdkToast.makeText(a, "m", 0).show();
        PlatformUtils.showToast(a, "");
        String shown = "";
        // Joins the text of every toast shown, in order; the four SdkToast calls must give "slom".
        for (Toast t : shadowOf(a.getApplication()).getShownToasts()) {
            shown += ((TextView) t.getView().findViewById(R.id.dl_sdk_core_toast_text)).getText();
        }
        assertEquals("slom", shown);
    }

    @Test
    public void glideAndPhotoAlbum() throws Exception {
        File f = new File(a.getCacheDir(), "p.png");
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream o = new FileOutputStream(f)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        ImageView round = new ImageView(a), v = new ImageView(a);
        // The views are never attached, so explicit layout sizes give the loader a size to load
        // for.
        round.setLayoutParams(new ViewGroup.LayoutParams(8, 8));
        v.setLayoutParams(new ViewGroup.LayoutParams(8, 8));
        GlideUtils.loadCircleCropImage(a, "file://" + f.getPath(), round);
        // Loads finish asynchronously, so each one is awaited until a drawable is set.
        Wait.until(() -> round.getDrawable() != null);
        GlideUtils.loadImageView(a, "file://" + f.getPath(), v);
        Wait.until(() -> v.getDrawable() != null);
        assertEquals(Color.RED, ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(0, 0)); // not cropped round
        PhotoAlbumUtils.openPhotoAlbum(a);
        assertEquals(88801, shadowOf(a).getNextStartedActivityForResult().requestCode);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Captures the bytes written to video row 1, the uri the save is expected to write to.
        shadowOf(a.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1), saved);
        PhotoAlbumUtils.saveVideoToAlbum(a, f.getPath());
        Wait.until(() -> "视频保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The whole file must be copied and the success toast shown.
        assertEquals(f.length(), saved.size());
    }
}
