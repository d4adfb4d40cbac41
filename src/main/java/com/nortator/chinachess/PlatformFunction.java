/*
 * Gathers device queries, sharing, support chat, analytics reports and channel-SDK calls as static
 * methods that share one activity reference, which init sets and destroy clears. init must run
 * before initReceiver and before most other methods, since they dereference that activity.
 * initReceiver then starts battery and clipboard tracking, and the latest values are kept in
 * static fields that later getters read. Results sent to Lua are posted to the GL thread through
 * the Lua bridge, and UI work is posted to the UI thread. The two report methods post form-encoded
 * parameters over HTTPS on their own threads, using the user ids stored by the setters at the end.
 */
package com.nortator.chinachess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.sdk.channel.ChannelSdkUtil;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.utils.MyUtils;
import com.nortator.sdk.umeng.UMengUtil;
import com.nortator.sdk.utils.AnimatedGifEncoder;
import com.lahm.library.EasyProtectorLib;
import com.umeng.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.CheckUpdate;
import org.cocos2dx.lua.LuajHelper;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state is static, so the class serves one activity at a time and every caller sees the same
 * cached values.
 */
public class PlatformFunction  {

    /**
     * Most methods use this reference, so it must be set by init first. It is null before init and
     * again after destroy, and calls that dereference it in that window throw
     * NullPointerException.
     */
    private static Cocos2dxActivity thisActivity = null;
    public static void init(Cocos2dxActivity activity) {
        thisActivity = activity;
    }

    /**
     * Root check result cached once by initReceiver and used by checkIsEmulator. It stays false if
     * initReceiver never ran.
     */
    private static boolean hasRoot = false;

    private static BroadcastReceiver batteryChangedReceiver = null;
    /**
     * Fraction from 0 to 1 taken from the latest battery broadcast. It is 0 until the first
     * broadcast arrives.
     */
    private static float batteryLevel = 0;

    /**
     * Request code used by both picker intents in shareToTiktok and matched again in
     * onActivityResult.
     */
    static final int PHOTO_REQUEST_GALLERY = 10;

    /**
     * Must follow init. It caches the root check, registers the battery receiver and, on the UI
     * thread, attaches the clipboard listener.
     */
    public static void initReceiver() {

        DouYinOpenApiFactory.init(new DouYinOpenConfig("YOUR_DOUYIN_CLIENT_KEY"));

        hasRoot = EasyProtectorLib.checkIsRoot();
        batteryChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int currentLevel = intent.getIntExtra("level", -1);
                int total = intent.getIntExtra("scale", -1);
                // Missing extras default to -1, and a scale that is not positive is skipped so the
                // division never runs by zero. Such broadcasts leave the previous level in place.
                // Example: level 45 with scale 100 gives 0.45.
                if (currentLevel >= 0 && total > 0) {
                    batteryLevel = ((float) currentLevel) / total;
                }
            }
        };
        // Battery-changed is a sticky broadcast, so registering delivers the current state right
        // away and batteryLevel fills in without waiting for a change.
        thisActivity.registerReceiver(batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // The clipboard service and listener are created on the UI thread. clipboard and
        // clipboardListener stay null until this runnable runs, which is why onResume checks for
        // null.
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clipboard = (ClipboardManager) thisActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                    @Override
                    public void onPrimaryClipChanged() {
                        if(thisActivity != null && thisActivity.getWindow() != null)
                        {
                            // The read is posted to the decor view's queue, so it runs later on
                            // the UI thread rather than inside the callback. Only plain-text clips
                            // update clipText; any other clip leaves the last text in place.
                            thisActivity.getWindow().getDecorView().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType("text/plain")) {
                                        ClipData clip = clipboard.getPrimaryClip();
                                        if (clip != null && clip.getItemCount() > 0) {
                                            ClipData.Item item = clip.getItemAt(0);
                                            if (item != null && item.getText() != null) {
                                                clipText =  item.getText().toString();
                                            }
                                        }
                                    }
                                }
                            });
                        }

                    }
                };
                clipboard.addPrimaryClipChangedListener(clipboardListener);
                // Calling the listener by hand seeds clipText with what is already on the
                // clipboard, because the listener otherwise fires only on later changes.
                clipboardListener.onPrimaryClipChanged();
            }
        });
    }
    /**
     * Shows a dialog that back presses and outside taps can't dismiss. Its one button closes it
     * and calls the Lua global Java_call_repeat_unzip with an empty string.
     */
    public static void createRepeateDialog() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setCancelable(false);
                builder.setTitle("提示");
                builder.setMessage("加载资源出错了，再试试。");
                builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The click arrives on the UI thread, so the Lua call is moved to the GL
                        // thread.
                        thisActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_repeat_unzip","");
                            }
                        });
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Returns the cached fraction without querying the system; see batteryLevel for its range.
     */
    public static float getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * The privacy helpers below pass the stored activity to the launcher utilities, so they need
     * init to have run.
     */
    public static void setPrivacyVersion(String version){
        MyUtils.setPrivacyVersion(thisActivity, version);
    }

    public static void setPrivacyFlag(int flag){
        DLLauncher.setPrivacyCheckBox(thisActivity, flag);
    }
    public static void showPrivacyAgreement() {
        DLLauncher.showPrivacyAgreement(thisActivity);
    }
    public static void showPrivacyGuide(){
        DLLauncher.showPrivacyGuide(thisActivity);
    }
    public static void showMinorPrivacyGuide(){
        DLLauncher.showPrivacyGuideChildren(thisActivity);
    }

    public static Intent getLauncherIntent() {
        return DLLauncher.getLauncherIntent();
    }

    public static String getUMID(){
        return UMengUtil.getUMID();
    }

    /**
     * Unregisters the battery receiver at most once, because the field is nulled afterwards, and
     * then drops the activity. init must run again before any method that uses the activity.
     */
    public static void destroy() {
        if (null != batteryChangedReceiver) {
            thisActivity.unregisterReceiver(batteryChangedReceiver);
            batteryChangedReceiver = null;
        }

        thisActivity = null;
    }

    /**
     * Native credential getters, used by openFeedBack when the caller passes neither a Udesk key
     * nor an id.
     */
    public static native String getUdeskDomain();
    public static native String getUdeskAppKey();
    public static native String getUdeskAppId();

    /**
     * Builds a visitor identity and custom fields, then opens the Udesk chat on the UI thread.
     * deviceId is used as both the sdk_token and the chat entry id, so one device always maps to
     * one visitor token.
     */
    public static void openFeedBack(final String appName, final String feedbackUserId, final String nortatorId, final String channel, final String version, final String deviceId, final String udeskAppKey, final String udeskAppId) {
        Log.i("ghome", "showFeedback: "+feedbackUserId+"_"+channel+"_"+deviceId);

        // 获取多乐号 and 设置自定义字段
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String nickName = "";
                // An empty feedbackUserId gives the offline nickname. Otherwise the nickname
                // carries the user id, nortatorId and appName; for example, ids 42 and 7 in app X
                // give 联网用户42,多乐号7@X.
                if (feedbackUserId.isEmpty()) {
                    nickName = String.format("单机用户@%s", appName);
                } else {
                    nickName = String.format("联网用户%s,多乐号%s@%s", feedbackUserId, nortatorId, appName);
                }
                // 设置用户信息
                Map<String, String> userInfo = new HashMap<>();
                userInfo.put("sdk_token", deviceId);// 访客的唯一标识
                userInfo.put("nick_name", nickName);

                Map<String, String> info = new HashMap<String, String>();
                // Joins three parts with slashes: the app label from resources, the version passed
                // in and the version code from LuajHelper.
                info.put("TextField_1871", String.format("%s/%s/%s", thisActivity.getString(R.string.app_name), version, LuajHelper.getVersionCode()));
                info.put("TextField_1872", String.format("%s/%s", channel, "unknown"));
                info.put("TextField_1873", deviceId);
                // The native credentials are used only when both arguments are empty. If either
                // one is given, both arguments are passed as they are, so an empty key with a set
                // id reaches the SDK empty.
                if (udeskAppKey.isEmpty() && udeskAppId.isEmpty()) {
                    UdeskSDKManager.getInstance().initApiKey(thisActivity, PlatformFunction.getUdeskDomain(), PlatformFunction.getUdeskAppKey(), PlatformFunction.getUdeskAppId());
                } else {
                    UdeskSDKManager.getInstance().initApiKey(thisActivity, PlatformFunction.getUdeskDomain(), udeskAppKey, udeskAppId);
                }

                UdeskConfig.Builder builder = new UdeskConfig.Builder();
                builder.setDefualtUserInfo(userInfo)
                        .setUpdateDefualtUserInfo(userInfo)
                        .setDefinedUserTextField(info)
                        .setUpdatedefinedUserTextField(info);
                UdeskSDKManager.getInstance().entryChat(thisActivity.getApplicationContext(), builder.build(), deviceId);
            }
        });
    }

    /**
     * Hands the URL to whichever activity handles ACTION_VIEW. With no such handler, startActivity
     * throws ActivityNotFoundException back to the caller.
     */
    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        thisActivity.startActivity(intent);
    }

    public static void checkVersionUpdate() {
        Log.i("ghome", "检测版本更新：checkVersionUpdate");
        // Channel, version code, package name and signature digest all come from LuajHelper.
        CheckUpdate.doCheckUpdate(LuajHelper.getChannel(), LuajHelper.getVersionCode(), LuajHelper.getPackageName(), LuajHelper.getApkSignatureMd5());
    }

    public static void startVersionUpdate() {
        Log.i("ghome", "开始版本更新：startVersionUpdate");
        CheckUpdate.installFile();
    }

    /**
     * Returns true when the device is rooted, using the result cached by initReceiver, or when the
     * emulator check passes. A rooted real phone therefore also returns true.
     */
    public static boolean checkIsEmulator() {
        boolean isEm = EasyProtectorLib.checkIsRunningInEmulator(thisActivity, null);
        return hasRoot||isEm;
    }

    public static void doGetVerifiedInfo() {
        ChannelSdkUtil.doGetVerifiedInfo();
    }

    public static void doOnlyGetVerifiedInfo() {
        ChannelSdkUtil.doOnlyGetVerifiedInfo();
    }

    public static void sdkLogin() {
        ChannelSdkUtil.doSdkLogin();
    }

    public static void sdkSwitchAccount() {

    }

    public static void sdkExit() {
        ChannelSdkUtil.doSdkQuit();
    }

    public static void sdkSubmitUserInfo() {
        ChannelSdkUtil.doSdkSubmitUserInfo();
    }

    /**
     * The price is forwarded as a string without any parsing.
     */
    public static void sdkPay(String cpOrderId, String title, String price) {
        ChannelSdkUtil.doSdkPay(cpOrderId, title, price);
    }

    public static void luaPrint(String msg) {
        Log.i("luaprint:", msg);
    }

    /**
     * Notifies the analytics helper first, then finishes the activity and ends the process.
     * Because of System.exit, nothing runs after this call.
     */
    public static void exitGame() {
        UMengUtil.onFinish();
        thisActivity.finish();
        System.exit(0);
    }

    public static void doWeChatAuth() {
        UMengUtil.doWeChatAuth();
    }

    public static boolean isInstallWeChat() {
        return UMengUtil.isInstallWeChat();
    }

    public static void startShare(String shareurl, String sharetitle, String sharetext, int shareplatform, String wxgzappid) {
            Log.i("ghome", "startShare  url=" + shareurl + " title=" + sharetitle + "  text=" + sharetext + "  type=" + shareplatform);
        // The argument order differs from this method's own: platform comes second, and text comes
        // before title.
        UMengUtil.share(shareurl, shareplatform, sharetext, sharetitle,wxgzappid);
    }

    public static void startImageShare(String imagepath, int shareplatform) {
        Log.i("ghome", "imagepath"+imagepath+"   type="+shareplatform);
        UMengUtil.shareImage(imagepath, shareplatform);
    }

    /**
     * Limits the send to the package set on the intent and shows it through a chooser. The file
     * path is parsed into a URI exactly as given.
     */
    public static void startShareQQGif(String filepath) {
        Log.i("ghome", "startShareQQGif  filePath=" + filepath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.tencent.mobileqq");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filepath));
        thisActivity.startActivity(Intent.createChooser(intent, "分享到QQ的内容"));
    }

    // Runs the command and returns its exit code, or -1 if it could not be started
    private static int startAndWaitProcess(String command) {
        Log.i("gif2Mp4", "cmd: " + command);
        int exitCode = -1;
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            Log.i("gif2Mp4", String.format("IOException occurs: %s", e.getLocalizedMessage()));
            return -1;
        }
        String error = null;
        try {
            // stderr is read to its end before the wait, so the encoder's progress output cannot
            // fill the pipe and block it; only its first line is logged.
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            error = reader.readLine();
            while (reader.readLine() != null) {
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            exitCode = process.waitFor();
        } catch (InterruptedException e) {
        }
        Log.i("gif2Mp4", String.format("Error code: %d, error: %s", exitCode, error));
        return exitCode;
    }

    /**
     * Runs the executable libffmpeg.so from libDir to convert filePath into the external storage
     * root plus fileName plus .mp4. Output is 24 fps H.264 in yuv420p, scaled to width by height.
     * Returns that path on exit code 0, and an empty string otherwise.
     */
    public static String gif2Mp4(String filePath, String fileName, String libDir, int width, int height) {
        Log.i("gif2Mp4", "File Path: " + filePath);
        Log.i("gif2Mp4", "sLibDir Path: " + libDir);
        // The storage root is created if it is missing and then used as the output folder.
        File sdPath = new File(Environment.getExternalStorageDirectory().getPath() + "/");
        if (!sdPath.exists()) {
            sdPath.mkdir();
        }
        String sdPathPhoto = Environment.getExternalStorageDirectory().getPath() + "/";
        String outFilePath = sdPathPhoto + fileName + ".mp4";
        Log.i("gif2Mp4", "outputPath Path: " + outFilePath);
        final File file = new File(libDir + "/libffmpeg.so");
        // The binary is marked executable before it is run.
        file.setExecutable(true);

        // The command joins libDir and the binary name directly, so libDir needs a trailing
        // separator here. Runtime.exec splits the string on whitespace, so no path may contain
        // spaces. Example: width 480 and height 360 add -vf scale=480:360, and -y lets an existing
        // output be overwritten.
        final String command = libDir + "libffmpeg.so" + " " + "-i" + " " + filePath + " " + "-r 24 -c:v libx264 -pix_fmt yuv420p -y" + " " + "-vf"+" "+"scale=" + width +":"+height +" "+ outFilePath ;

        // Only exit code 0 counts as success; -1 means the process never started.
        int ret_value = startAndWaitProcess(command);
        if (ret_value == 0) {
            Log.i("gif2Mp4", "111 ok");
            return outFilePath;
        }
        return "";
    }

    /**
     * Sends one click event on a new thread and returns at once; the caller gets no result, and
     * failures are only printed. Empty appName, channel or version fall back to defaults, while
     * extra and currentLevelName are sent only when they are not empty.
     */
    public static void reportClickEvent(final String clickname, final String currentLevelName, final String appName, final String channel, final String version, final String deviceId, final String extra) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String,String> params = new HashMap<>();
                    params.put("sdkver","2");
                    params.put("game",appName.isEmpty()?"chinachess":appName);
                    params.put("channel",channel.isEmpty()?LuajHelper.getChannel():channel);
                    params.put("version",version.isEmpty()?LuajHelper.getVersion():version);
                    // userId and nortatorId are read when the thread runs, not when the call is made.
                    params.put("userid",userId);
                    params.put("duoleid",nortatorId);
                    params.put("bid",deviceId);
                    params.put("model",LuajHelper.getModel());
                    params.put("platform","android");
                    params.put("evtname",clickname);
                    params.put("androidlevel", LuajHelper.getAndroidSDkInt());
                    params.put("firstinstall", AppActivity.getFirstInstall());
                    if(!"".equals(extra))
                    {
                        params.put("extra", extra);
                    }
                    if(!"".equals(currentLevelName))
                    {
                        params.put("currentLevelName",currentLevelName);
                    }
                    // Values are URL-encoded here; see generateHttpRequestParams for pair order
                    // and null handling.
                    String httpRequestParams = generateHttpRequestParams(params);
                    URL url = new URL("https://event.example/event/click");
                    HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setSSLSocketFactory( (SSLSocketFactory) SSLSocketFactory.getDefault());
                    // Both the connect timeout and the read timeout are 15 seconds (15*1000 ms).
                    urlConnection.setConnectTimeout(15*1000);
                    urlConnection.setReadTimeout(15*1000);
                    urlConnection.setUseCaches(false);
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setInstanceFollowRedirects(true);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
                    urlConnection.connect();
                    DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                    dos.write(httpRequestParams.getBytes());
                    dos.flush();
                    dos.close();
                    // Reading the response code completes the request and waits for the reply. The
                    // status is then ignored and the body is never read.
                    urlConnection.getResponseCode();
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Page history used by reportPageEvent, updated on the calling thread before each report
     * thread starts.
     */
    static private String prePagename = "";
    static private String lastPagename = "";
    /**
     * Uses the same request shape as reportClickEvent but posts to the page endpoint with
     * pagename, lastpagename and wasttime. extra is the only optional field.
     */
    public static void reportPageEvent(String pagename, final String appName, final String channel, final String version, final String deviceId,final String extra) {
        // prePagename holds the current page and lastPagename the one before it. Reporting A then
        // B sends pagename B with lastpagename A, taken at the call, not when the thread runs.
        lastPagename = prePagename;
        prePagename = pagename;
        final String lastPage = lastPagename;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String,String> params = new HashMap<>();
                    params.put("sdkver","2");
                    params.put("game",appName.isEmpty()?"chinachess":appName);
                    params.put("channel",channel.isEmpty()?LuajHelper.getChannel():channel);
                    params.put("version",version.isEmpty()?LuajHelper.getVersion():version);
                    params.put("userid",userId);
                    params.put("duoleid",nortatorId);
                    params.put("bid",deviceId);
                    params.put("model",LuajHelper.getModel());
                    params.put("platform","android");
                    params.put("pagename",pagename);
                    params.put("lastpagename",lastPage);
                    params.put("androidlevel", LuajHelper.getAndroidSDkInt());
                    params.put("firstinstall", AppActivity.getFirstInstall());
                    // Concatenating with an empty string turns the long from AppActivity into text
                    // for the form.
                    params.put("wasttime", AppActivity.getTimeMillisAppStarted()+"");
                    if(!"".equals(extra))
                    {
                        params.put("extra", extra);
                    }
                    String httpRequestParams = generateHttpRequestParams(params);
                    URL url = new URL("https://event.example/event/page");
                    HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setSSLSocketFactory( (SSLSocketFactory) SSLSocketFactory.getDefault());
                    urlConnection.setConnectTimeout(15*1000);
                    urlConnection.setReadTimeout(15*1000);
                    urlConnection.setUseCaches(false);
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setInstanceFollowRedirects(true);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
                    urlConnection.connect();
                    DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                    dos.write(httpRequestParams.getBytes());
                    dos.flush();
                    dos.close();
                    urlConnection.getResponseCode();
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Joins each key=value pair with &, encoding only the values as UTF-8 form data, so a space
     * becomes +; keys go in unencoded. HashMap iteration has no fixed order, so the pair order can
     * differ between calls. A null value makes URLEncoder.encode throw, the catch absorbs it, and
     * the string built so far is returned.
     */
    private static String generateHttpRequestParams(HashMap<String,String> params){
        StringBuilder result = new StringBuilder();
        try {
            boolean first = true;
            for (String key: params.keySet()){
                if (first){
                    first = false;
                }else{
                    result.append("&");
                }
                String value =  params.get(key);
                result.append(String.format("%s=%s",key, URLEncoder.encode(value,"UTF-8")));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result.toString();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only successful results are handled, so a cancelled pick does nothing. Any other request
        // code falls through the switch untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                // getData holds the content URI of the picked item.
                sharePickedMediaToTiktok(data.getData());
                break;
        }
    }

    public static boolean isInstallTiktok() {
        // Checks, by the package name given here, whether LuajHelper can open that app.
        return LuajHelper.canOpenApplication("com.ss.android.ugc.aweme");
    }

    /**
     * Converts the picked content URI into a file path and sends it as the only entry in the
     * share's media path list.
     */
    public static void sharePickedMediaToTiktok(Uri uri) {
        System.out.println("shareToTiktok");
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(thisActivity);
        Share.Request request = new Share.Request();

        ArrayList<String> videoList = new ArrayList<>();
        System.out.println(FileProviderUtils.getPath(thisActivity, uri));
        videoList.add(FileProviderUtils.getPath(thisActivity, uri));

        VideoObject body = new VideoObject();
        body.mVideoPaths = videoList;
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = body;
        request.mMediaContent = mediaContent;
        request.mState = "ss";
        douYinOpenApi.share(request);
    }

    /**
     * Unlike sharePickedMediaToTiktok, this takes a file path directly, runs on the UI thread and
     * adds one fixed hashtag to the request.
     */
    public static void shareVideoToTiktokByPath(String path)
    {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                System.out.println("shareToTik" + path);
                DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(thisActivity);
                Share.Request request = new Share.Request();

                ArrayList<String> videoList = new ArrayList<>();

                videoList.add(path);

                VideoObject body = new VideoObject();
                body.mVideoPaths = videoList;
                MediaContent mediaContent = new MediaContent();
                mediaContent.mMediaObject = body;
                request.mMediaContent = mediaContent;
                request.mState = "ss";
                ArrayList<String> hashTagList = new ArrayList<>();
                hashTagList.add("中国象棋竞技版");
                request.mHashTagList = hashTagList;
                douYinOpenApi.share(request);
            }
        });
    }

    /**
     * Asks the user to choose video or photo and starts the gallery picker. The share itself
     * happens later, when onActivityResult receives the pick.
     */
    public static void shareToTiktok(int curNodeId) {
        System.out.println("shareToTiktok");
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
                builder.setMessage("添加相片或视频")
                        .setNegativeButton("视频", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setType("video/*");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                // The photo and video choices use the same request code, so either
                                // result goes to sharePickedMediaToTiktok.
                                thisActivity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                            }
                        })
                        .setPositiveButton("照片", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setType("image/*");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                thisActivity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                            }
                        });
                builder.create().show();
            }
        });
    }

    /**
     * Writes sText as a plain-text clip with no label on the UI thread. Once initReceiver has
     * attached the listener, this change also refreshes clipText.
     */
    public static void copyText(final String sText)
    {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipman = (ClipboardManager) thisActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData cliptext = ClipData.newPlainText(null, sText);
                clipman.setPrimaryClip(cliptext);
            }
        });
    }

    /**
     * Latest plain text seen by the clipboard listener. It starts empty and is only ever replaced
     * by non-null text.
     */
    private static String clipText = "";
    /**
     * Set on the UI thread by initReceiver and null before that.
     */
    private static ClipboardManager clipboard;
    private static ClipboardManager.OnPrimaryClipChangedListener clipboardListener;

    /**
     * Returns nothing directly. It reads the cached text on the UI thread, where the listener
     * writes it, then calls the Lua global Java_call_get_copy_text with that text on the GL
     * thread.
     */
    public static void getCopyText(){
        thisActivity.runOnUiThread(new Runnable() {
            String result = null;
            @Override
            public void run() {
                result = clipText;
                if (result != null) {
                    thisActivity.runOnGLThread(new Runnable() {
                        // The value is copied into a final field so the GL-thread runnable carries
                        // a fixed string.
                        final String str = result;
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_get_copy_text",str);
                        }
                    });
                }
            }
        });
    }

    /**
     * key is parsed as a full URI. If parsing or launching fails, the exception message is shown
     * as a short toast instead of propagating.
     */
    public static void joinQQGroup(String key) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(key));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            thisActivity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(thisActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static void shake()
    {
        // Vibrates for 300 ms using the single-argument call, which requires the VIBRATE
        // permission.
        Vibrator vibrator =(Vibrator) thisActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(300);
    }


    // 打开微信主页面
    public static void openWeChat() {
        /**
         * android 中使用ComponentName类来表示一个组件的名字。
         一个完整的ComponentName类应该包括组件所在的包名和组件的类名。
         */
        try {
            // Targets the launcher activity of the named package through an explicit component. If
            // that package is missing, the exception is swallowed and nothing happens.
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);//android.intent.action.MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            thisActivity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void setScreenSecureEnabled(final boolean isEnabled) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Using FLAG_SECURE as the mask means only that bit changes. true sets it, which
                // blocks screenshots of the window; false clears it.
                thisActivity.getWindow().setFlags((isEnabled ? WindowManager.LayoutParams.FLAG_SECURE : 0), WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    /**
     * Returns true only when three checks pass in order. The brand must contain one of the three
     * listed names, ignoring case; the vendor notch query must report a notch; and the model must
     * contain one of the two listed codes.
     */
    public static boolean hasHwNotch() {
        String model = Build.MODEL;
        // Upper-casing here and lower-casing below together give a case-insensitive comparison.
        String manufacturer = Build.BRAND.toUpperCase();
        Log.e("my model ", "hasHwNotch: " + model + " " + manufacturer);
        if (manufacturer.toLowerCase().contains("HUAWEI".toLowerCase())
                || manufacturer.toLowerCase().contains("HONOR".toLowerCase())
                || manufacturer.toLowerCase().contains("NOVA".toLowerCase())) {
            if (hasNotchInScreen(thisActivity)) {
                String[] modeArr = {"YAL","VCE"};
                for(String m : modeArr) {
                    if (model.toLowerCase().contains(m.toLowerCase())) {
                        Log.e("my model ", "hasHwNotch true~");
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Loads the vendor notch utility class by reflection and calls its static no-argument method.
     * If the class is missing, or anything else fails, it returns false.
     */
    public static boolean hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = null;
            try {
                HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                // A static method ignores its receiver, so passing the Class object works.
                ret = (Boolean) get.invoke(HwNotchSizeUtil);
            } catch (ClassNotFoundException e) {
                Log.e("test", "hasNotchInScreen ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e("test", "hasNotchInScreen NoSuchMethodException");
            } catch (Exception e) {
                Log.e("test", "hasNotchInScreen Exception");
            }
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * Re-reads the clipboard on resume so text copied while away is picked up. It is skipped until
     * initReceiver has attached the listener.
     */
    public static void onResume(){
        if(clipboardListener != null)
        {
            clipboardListener.onPrimaryClipChanged();
        }
    }

    /**
     * Counts entries in the CPU sysfs folder named cpu plus exactly one digit, so cpu0 through
     * cpu9 count and cpufreq or cpuidle do not. If the folder can't be listed, listFiles returns
     * null, length throws, and 1 is returned.
     */
    public static int getNumCores() {
        File dir= new File("/sys/devices/system/cpu/");
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        try{
            File[] files =dir.listFiles(new CpuFilter());
            return files.length;
        }catch(Exception e){
            return 1;
        }

    }

    /**
     * Expects json such as {"imageList":["/a.png","/b.png"]} and decodes each path into a frame.
     * It builds the whole GIF in memory, writes it to the external storage root plus filename plus
     * .gif and returns that path. Any failure, including malformed JSON, returns an empty string.
     */
    public static String createGif(String filename, String json, int time) {
        try {
            List<String> imageSource = new ArrayList<String>();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("imageList");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                imageSource.add(jsonArray.get(i).toString());
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            AnimatedGifEncoder gifEncoder = new AnimatedGifEncoder();
            gifEncoder.start(bos);
            gifEncoder.setRepeat(0);
            // time is multiplied by 1000 before it reaches the encoder; for example, time 2 passes
            // 2000 for each frame.
            gifEncoder.setDelay(1000*time);

            for (int j = 0;  j < imageSource.size(); j++) {
                // decodeFile returns null for a missing or undecodable file rather than throwing.
                Bitmap bitmap = BitmapFactory.decodeFile(imageSource.get(j));
                gifEncoder.addFrame(bitmap);
            }

            gifEncoder.finish();
            File sdPath = new File(Environment.getExternalStorageDirectory().getPath()+"/");
            if (!sdPath.exists()) {
                sdPath.mkdir();
            }
            String sdPathPhoto = Environment.getExternalStorageDirectory().getPath() + "/";
            String outFilePath = sdPathPhoto + filename + ".gif";
            // try-with-resources closes the file stream even if the write throws.
            try (FileOutputStream out = new FileOutputStream(outFilePath)) {
                bos.writeTo(out);
                bos.flush();
                out.flush();
                bos.close();
            }
            return outFilePath;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the context passed in, not the stored activity, so it works before init. For example,
     * path models/a.bin gives the files dir followed by /models/a.bin.
     */
    public static String getModelFilePath(Context context, String path){
        return context.getFilesDir().getAbsolutePath() + File.separator +path;
    }

    /**
     * Returns the font scale from the current configuration, which is 1.0 at the default text
     * size.
     */
    public static float getFontSize(){
        Configuration standardConfiguration = thisActivity.getResources().getConfiguration();
        Log.i("fontsize", "getFontSize(), Font size is "+ standardConfiguration.fontScale);
        return standardConfiguration.fontScale;
    }

    /**
     * Music stream volume as a fraction of its maximum; for example, 7 of 15 gives about 0.47.
     * Both values are floats, so a maximum of 0 gives NaN or infinity instead of throwing.
     */
    public static float getSysVolume(){
        AudioManager am = (AudioManager) thisActivity.getSystemService(Context.AUDIO_SERVICE);
        float currentVolume =  am.getStreamVolume( AudioManager.STREAM_MUSIC );
        float maxVolume = am.getStreamMaxVolume( AudioManager.STREAM_MUSIC);
        return currentVolume / maxVolume;
    }

    public static String getAppId(){
        return "YOUR_MI_APP_ID";
    }
    /**
     * Empty until set; sent as userid by both report methods.
     */
    private static String userId = "";
    public static void setUserId(String uid) {
        userId = uid;
    }
    /**
     * Empty until set; sent as duoleid by both report methods.
     */
    private static String nortatorId = "";
    public static void setNortatorId(String sid) {
        nortatorId = sid;
    }
}
