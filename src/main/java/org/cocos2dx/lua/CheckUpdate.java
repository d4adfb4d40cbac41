/*
 * Checks for a new version and downloads it. doCheckUpdate posts channel, version code, package
 * and signature to the update path on the HTTP client's base URL. A newer version in the JSON
 * reply is downloaded on a background thread to update/<package>_<code>.apk under the external
 * files dir. Every outcome handled here ends in exactly one Java_call_check_update call.
 * installFile, called later, opens the system installer on the file that was downloaded.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 版本更新: 向更新服务器(SDK 服务器地址, PlatformSharedUtils.setServerUrl)询问新版本,
 * 有新版本时下载安装包, 结果通过 Lua 全局函数 Java_call_check_update 告知: 新版本名, 没有或失败为 ""。
 */
public class CheckUpdate {

    public static final String CHECK_UPDATE = "/game/update/check";

    private static Cocos2dxActivity sActivity;
    /**
     * Set only after a download completes and read by installFile, so it always points at the
     * latest successful download.
     */
    private static File sApkFile;

    public static void init(Cocos2dxActivity activity) {
        sActivity = activity;
    }

    public static void doCheckUpdate(String channel, final int versionCode, String packageName, String signatureMd5) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        params.put("versioncode", versionCode);
        params.put("packagename", packageName);
        params.put("signature", signatureMd5);
        HttpOption option = new HttpOption.Builder()
                .setUrl(HttpRequest.getInstance().getBaseUrl() + CHECK_UPDATE).build();
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.optJSONObject("data");
                    // Downloads only when the server answers code 0 with a strictly greater
                    // versioncode. For example, installed 1 with server 2 downloads, while server
                    // 1 reports "". A missing versioncode reads as 0.
                    if (json.optInt("code", -1) == 0 && data != null && data.optInt("versioncode") > versionCode) {
                        // getString throws if url is missing; the catch then reports "".
                        download(data.getString("url"), data.optString("versionname"), data.optInt("versioncode"));
                        return;
                    }
                } catch (Exception e) {
                    Log.e("CheckUpdate", "check update: " + e);
                }
                // Reached when there is no update and when parsing fails.
                tellLua("");
            }

            @Override
            public void onFailed(int errorCode, String message) {
                Log.e("CheckUpdate", "check update failed: " + errorCode + " " + message);
                tellLua("");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private static void download(final String url, final String versionName, final int versionCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(sActivity.getExternalFilesDir(null), "update");
                File file = new File(dir, sActivity.getPackageName() + "_" + versionCode + ".apk");
                try {
                    dir.mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // Any status other than 200 is handled as a failure by the catch below.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("http " + conn.getResponseCode());
                    }
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    conn.disconnect();
                    // Recorded only after the file is fully written, so installFile never opens a
                    // partial download.
                    sApkFile = file;
                    tellLua(versionName);
                } catch (Exception e) {
                    Log.e("CheckUpdate", "download failed: " + e);
                    // Removes the partial file so a failed download leaves nothing behind for this
                    // version.
                    file.delete();
                    tellLua("");
                }
            }
        }).start();
    }

    private static void tellLua(final String value) {
        // Posts to the GL thread, because results arrive on the HTTP callback or on the download
        // thread.
        sActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_check_update", value);
            }
        });
    }

    /** 打开系统安装界面安装下载好的安装包; 还没有下载时什么也不做 */
    public static void installFile() {
        if (sApkFile == null || !sApkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK is exposed through a FileProvider with authority <package>.updateprovider. The
        // read-grant flag lets the installer open that content Uri, and NEW_TASK starts it as a
        // separate task.
        intent.setDataAndType(FileProvider.getUriForFile(sActivity, sActivity.getPackageName() + ".updateprovider", sApkFile),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sActivity.startActivity(intent);
    }
}
