/*
 * Process-wide singleton serving as the SDK's configuration facade, keeping the context, debug and
 * orientation flags, device id and one AppConfigParams in static fields. Typed lookups call
 * check(), which builds AppConfigParams lazily from the stored context when neither init nor
 * getParams supplied one. They then read the parsed map or the named fields. Emulator detection,
 * AES encode/decode, response decryption and the anti-plugging check are forwarded to utility
 * classes, and the config dialog is shown on the UI thread.
 */
package com.nortator.games.sdk.core.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nortator.games.sdk.core.code.Code;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.ConfigInterface;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.ui.AppConfigDialog;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.Anti.AntiPluggingCallback;
import com.nortator.games.sdk.core.utils.Anti.AntiUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/***
 * 描述: 实现配置管理
 */
public class ConfigImpl implements ConfigInterface {
    private static Context mContext;
    private static boolean isDebug;
    private static boolean isVertical;
    private static String deviceId;
    private static AppConfigParams params;

    /***
     * 登录平台标识符
     * */
    public static int loginPlatform = 1;

    /**
     * While SingleHolder is being initialized on the same thread, getInstance() still returns
     * null, so the first construction passes. Any later construction, for example through
     * reflection, sees the existing instance and throws.
     */
    private ConfigImpl() {
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 ConfigImpl 对象!");
        }
    }

    /**
     * The JVM initializes this holder once, on the first getInstance() call, which gives lazy
     * creation without explicit locking.
     */
    private static class SingleHolder {
        private static ConfigImpl INSTANCE = new ConfigImpl();
    }

    public static ConfigImpl getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Replaces the stored params outright. Passing null makes the next lookup rebuild them from
     * the stored context through check().
     */
    public void init(Context mContext, AppConfigParams params, boolean isDebug) {
        ConfigImpl.mContext = mContext;
        ConfigImpl.params = params;
        ConfigImpl.isDebug = isDebug;
    }

    /**
     * The stored context is overwritten on every call, but the config is parsed only the first
     * time, while params is null.
     */
    public AppConfigParams getParams(Context mContext) {
        ConfigImpl.mContext = mContext;
        if (params == null) {
            params = new AppConfigParams(mContext);
        }
        return params;
    }

    @Override
    public boolean getConfigBoolValue(String key) {
        check();
        HashMap<String, Object> data = params.getHashMap();
        if (data != null && data.containsKey(key)) {
            // The stored value must be a Boolean. A string or a null throws on the cast.
            return (boolean) data.get(key);
        }
        return false;
    }

    public int getConfigAgeValue(String key) {
        check();
        HashMap<String, Object> data = params.getHashMap();
        if (data != null && data.containsKey(key)) {
            // The value must be an Integer. Any other type throws ClassCastException, and a stored
            // null throws NullPointerException on unboxing.
            return (int) data.get(key);
        }
        // A missing key yields 18 rather than 0, unlike getConfigIntValue.
        return 18;
    }

    @Override
    public int getConfigIntValue(String key) {
        check();
        HashMap<String, Object> data = params.getHashMap();
        if (data != null && data.containsKey(key)) {
            return (int) data.get(key);
        }
        return 0;
    }

    @Override
    public String getConfigStringValue(String key) {
        check();
        HashMap<String, Object> data = params.getHashMap();
        if (data != null && data.containsKey(key)) {
            // A non-string value such as a number throws ClassCastException, while a stored null
            // is returned as null, not "".
            return (String) data.get(key);
        }
        return "";
    }

    public String channel() {
        check();
        return params.getChannel();
    }

    public String gameId() {
        check();
        return params.getGameId();
    }

    public String bizId() {
        check();
        return params.getBizId();
    }

    public String weChatAppId() {
        check();
        return params.getWeChatAppId();
    }

    public String weChatAppSecret() {
        check();
        return params.getWeChatAppSecret();
    }

    public String getChannelGroup() {
        check();
        return params.getChannelGroup();
    }

    public String getVersionName() {
        check();
        return params.getVersionName();
    }

    public String getVersionCode() {
        check();
        return params.getVersionCode();
    }

    public String getUdeskDomain() {
        check();
        return params.getUdeskDomain();
    }

    public String getUdeskAppId() {
        check();
        return params.getUdeskAppId();
    }

    public String getUdeskAppKey() {
        check();
        return params.getUdeskAppKey();
    }

    public String getCustomerServiceTip() {
        check();
        return params.getCustomerServiceTip();
    }

    public boolean isAccountEnable() {
        check();
        return params.isAccountEnable();
    }

    public boolean isMustRealName() {
        check();
        return params.isMustRealName();
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean isDebug) {
        ConfigImpl.isDebug = isDebug;
    }

    public void setIsVertical(boolean isVertical) {
        ConfigImpl.isVertical = isVertical;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public void setDeviceId(Context mContext) {
        // An already stored context is kept, and the argument is used only when none has been set
        // yet.
        if (ConfigImpl.mContext == null) {
            ConfigImpl.mContext = mContext;
        }
        deviceId = PlatformUtils.getLocalDeviceId(ConfigImpl.mContext);
    }

    @Override
    public String deviceId() {
        // The placeholder is cached in deviceId, so it is also returned after a later empty lookup
        // unless setDeviceId is called again.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "__UNKNOWN__";
        }
        return deviceId;
    }

    public void setAppConfig(Activity activity) {
        // Repeated calls within ButtonUtils' fast-click window for this id are dropped, so rapid
        // taps open only one dialog.
        if (ButtonUtils.isFastDoubleClick(Code.ID_4.getId())) {
            return;
        }
        // A finishing or destroyed activity gets no dialog. runOnUiThread lets this method be
        // called from any thread.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AppConfigDialog(activity).show();
                }
            });
        }
    }

    @Override
    public boolean isEmulator(Context context) {
        return PlatformSdk.isEmulator(context);
    }

    @Override
    public String AESEncrypt(String str) {
        return AESUtils.encode(str);
    }

    @Override
    public String AESDecrypt(String str) {
        return AESUtils.decode(str);
    }

    @Override
    public String getDecryptResponseInfo(String key, String data) {
        // The comma-separated key string becomes a list. "a,b" gives [a, b] and "a" gives [a]. An
        // empty key gives an empty list, and "a," gives [a] because split drops trailing empty
        // strings.
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(key)) {
            if (key.contains(",")) {
                String[] keys = key.split(",");
                if (keys != null && keys.length > 0) {
                    for (int i = 0; i < keys.length; i++) {
                        list.add(keys[i]);
                    }
                }
            } else {
                list.add(key);
            }
        }
        try {
            // On any failure, whether invalid JSON or a decryption error, the exception is logged
            // and the original data string is returned unchanged.
            JSONObject dataJson = HttpUtils.DecryptJson(new JSONObject(data), list);
            return dataJson.toString();
        } catch (Exception e) {
            PlatformLog.e("getDecryptResponseInfo->解析数据异常 : " + e.toString());
        }
        return data;
    }

    @Override
    public void antiPlugging(Context context, AntiPluggingCallback callback) {
        AntiUtils.checkApp(context, callback);
    }

    /**
     * 内调用 取值若缓存对象为空重新进行解析赋值
     */
    private void check() {
        // Relies on a context stored earlier by init, getParams or setDeviceId, since the rebuild
        // uses ConfigImpl.mContext.
        if (params == null) {
            getParams(mContext);
        }
    }
}
