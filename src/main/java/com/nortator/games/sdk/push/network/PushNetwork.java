/*
 * Sends two reports to the push backend: the push-token upload (static requestUploadToken) and the
 * notification-click report (reportClick on the singleton). Both build the URL from HttpRequest's
 * base URL plus a fixed path, take encoded headers from HttpUtils.setEncodeHeaders, and send a
 * parameter map that includes the push SDK version. Results are only logged and never retried. The
 * token upload is skipped when notifications are blocked or no token is stored, and the click
 * report is skipped until privacy consent is recorded. The single instance lives in a lazy holder
 * class, and the constructor refuses a second creation.
 */
package com.nortator.games.sdk.push.network;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.push.utils.DLPushSharedUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @describe 网络处理逻辑
 */
public class PushNetwork {
    //上传token
    public static final String UPLOAD_TOKEN_PUSH = "/sdkop/report/pushtoken";
    //点击上报链接
    private static final String PUSH_CLICK = "/sdkop/report/pushclick";

    /**
     * Key passed to PlatformUtils.getValue to read the push SDK version sent as "sdkversion" in
     * both reports.
     */
    private static final String PUSH_VERSION = "PUSH_SDK_VERSION";

    private static Handler mHandler = null;

    private static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }


    /**
     * 上传推送Token
     *
     * @param context 上下文
     * @param optoken 运营token
     */
    public static void requestUploadToken(final Context context, final String optoken) {
        //先检查通知权限状态
        if (!isPermissionOpen(context)) {
            PlatformLog.i("未开启通知权限，不必上传推送token");
            return;
        }
        //获取推送token
        final String adToken = DLPushSharedUtils.getPushToken(context);
        if (TextUtils.isEmpty(adToken)) {
            PlatformLog.i("没有推送token可上报");
            return;
        }
        // The token upload asks for two encoded header names, while the click report asks only for
        // "deviceid".
        Map<String, Object> mHeads = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        String url = HttpRequest.getInstance().getBaseUrl() + UPLOAD_TOKEN_PUSH;
        HttpOption option = new HttpOption.Builder()
                .setUrl(url)
                .setHeaders(mHeads).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("packagename", context.getPackageName());
        // The platform and token are read from DLPushSharedUtils storage, so a receiver must have
        // saved them before this call has anything to send.
        params.put("pushplatform", DLPushSharedUtils.getPushPlatform(context));
        params.put("pushtoken", adToken);
        params.put("optoken", optoken);
        params.put("sdkversion", PlatformUtils.getValue(context, PUSH_VERSION));
        HttpRequest.getInstance().request(false, true, option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                PlatformLog.i("上传推送token成功 result:" + result);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                PlatformLog.i("上传推送token失败 errorCode:" + errorCode + ",message:" + message);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * 推送点击上报接口
     *
     * @param context 上下文
     */
    public void reportClick(Context context) {
        //判断隐私授权
        if (!PlatformSharedUtils.getPrivacyIsAgree(context)) {
            PlatformLog.d("推送点击上报 未授权隐私");
            return;
        }
        PlatformLog.d("推送点击上报");
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid");
        String url = HttpRequest.getInstance().getBaseUrl() + PUSH_CLICK;
        HttpOption option = new HttpOption.Builder()
                .setHeaders(headers)
                .setUrl(url)
                .build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("preuserid", PlatformSharedUtils.getLoginUid(context));
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("channel", PlatformSdk.config().channel());
        params.put("appversion", PlatformSdk.config().getVersionName());
        params.put("sdkversion", PlatformUtils.getValue(context, PUSH_VERSION));
        String did = PlatformSdk.config().deviceId();
        // The configured device id is replaced by the stored one when it is empty or is the
        // placeholder "__UNKNOWN__". For example, a config id of "__UNKNOWN__" sends
        // PlatformSharedUtils.getDeviceId instead.
        if (TextUtils.isEmpty(did) || "__UNKNOWN__".equals(did)) {
            did = PlatformSharedUtils.getDeviceId(context);
        }
        params.put("deviceid", did);
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String resp) {
                try {
                    // A reply of {"code":0} logs success and {"code":5} logs the non-zero branch.
                    // {} is reported as bad JSON, while a body that is not JSON, or lacks "code",
                    // throws and is caught below.
                    JSONObject jsonObject = new JSONObject(resp);
                    if (jsonObject.length() > 0) {
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            PlatformLog.i("推送点击上报 成功");
                        } else {
                            PlatformLog.d("推送点击上报 code != 0");
                        }
                    } else {
                        PlatformLog.d("推送点击上报 json异常");
                    }
                } catch (Exception e) {
                    PlatformLog.e("推送点击上报 error:" + e.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                PlatformLog.d("推送点击上报 失败");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Returns false when the user has blocked this app's notifications, which stops the token
     * upload.
     */
    private static boolean isPermissionOpen(Context context) {
        // On API 26 and later the app-level importance is checked, and IMPORTANCE_NONE means fully
        // blocked. Older versions use areNotificationsEnabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return NotificationManagerCompat.from(context).getImportance() != NotificationManager.IMPORTANCE_NONE;
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    /**
     * 私有静态内部类，按需创建单例
     */
    private static class SingleHolder {
        /**
         * Created when SingleHolder is first loaded, which happens on the first getInstance call;
         * JVM class initialisation runs this only once, even across threads.
         */
        private static final PushNetwork instance = new PushNetwork();
    }

    /**
     * 单例模式
     *
     * @return 实例化好的 PushNetwork 对象
     */
    public static PushNetwork getInstance() {
        return SingleHolder.instance;
    }

    /**
     * 私有化构造函数，并进行单例配置
     */
    private PushNetwork() {
        //禁止使用反射创建 PushNetwork 对象
        if (getInstance() != null) {
            // During the holder's own initialisation, getInstance still reads null, so the first
            // construction passes. Any later construction, for example through reflection, sees
            // the existing instance and ends up here.
            throw new RuntimeException("禁止使用反射来创建 PushNetwork 对象!");
        }
    }
}
