/*
 * Stores SDK settings such as login uid, app config, server URL, privacy choices and screen
 * metrics in the private SharedPreferences file named by SHARED_NAME. The SDK token alone goes to
 * the file named by ACC_SHARED_NAME. Each typed getter and setter passes a fixed key to
 * putAndApply or get, which choose the typed editor or reader call from the runtime class of the
 * value or default. Reads return the default when the key is absent, and a key must be read with a
 * default of the same type it was written with, or the cast fails. Writes go through SharedCompat,
 * which applies asynchronously when it can and commits otherwise.
 */
package com.nortator.games.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortator.games.sdk.core.config.ConfigImpl;

import java.lang.reflect.Method;

public class PlatformSharedUtils {

    /**
     * The default file for every helper that takes no file name.
     */
    private static final String SHARED_NAME = "DL_CORE_SHARED_NAME";

    /**
     * A second file, used here only by setSdkToken; read it back with the four-argument get.
     */
    private static final String ACC_SHARED_NAME = "DL_ACC_SHARED_NAME";

    private static final String DEVICE_ID = "DL_CORE_DEVICE_ID";

    private static final String IS_NOTCH_SCREEN = "DL_CORE_IS_NOTCH_SCREEN";

    private static final String STATUS_BAR_HEIGHT = "DL_CORE_STATUS_BAR_HEIGHT";

    private static final String GUEST_IS_CAN_CREATE = "GUEST_IS_CAN_CREATE";

    private static final String IS_COMMON_AUTO = "dl_common_auto";

    private static final String APP_CONFIG = "APP_CONFIG";

    private static final String SDK_TOKEN = "DL_ACC_SDK_TOKEN";

    private static final String IS_EMULATOR = "IS_EMULATOR";

    private static final String IS_PRIVACY_AUTH = "privacy_auth";

    private static final String CLIPBOARD_PERMISSION = "clipboard_permission";

    private static final String ENCRYPT_HISTORY_DATA = "ENCRYPT_HISTORY_DATA";

    private static final String SERVER_URL = "DL_CORE_SERVER_URL";

    private static final String PRIVACY_IS_AGREE = "DL_CORE_PRIVACY_IS_AGREE";

    private static final String LOGIN_UID = "DL_CORE_LOGIN_UID";

    public static void setLoginUid(Context context, String uid){
        putAndApply(context, LOGIN_UID, uid);
    }

    public static String getLoginUid(Context context){
        // Returns "" both when no uid was stored and when an empty one was.
        return (String) get(context, LOGIN_UID, "");
    }

    public static void setAppConfig(Context context, String json){
        putAndApply(context, APP_CONFIG, json);
    }

    public static String getAppConfig(Context context){
        return (String) get(context, APP_CONFIG, "");
    }

    public static void setEncryptHistoryData(Context context){
        // Only ever writes true. Short of remove with the key text, nothing in this class clears
        // it.
        putAndApply(context, ENCRYPT_HISTORY_DATA, true);
    }

    public static boolean getEncryptHistoryData(Context context){
        return (boolean)get(context, ENCRYPT_HISTORY_DATA, false);
    }

    public static void checkEmulator(Context context, boolean isEmulator){
        putAndApply(context, IS_EMULATOR, isEmulator);
    }

    public static boolean isEmulator(Context context){
        return (boolean) get(context, IS_EMULATOR, false);
    }
    public static void setGuestIsCanCreate(Context context, String isCanCreateGuest){
        putAndApply(context, GUEST_IS_CAN_CREATE, isCanCreateGuest);
    }
    public static String getGuestIsCanCreate(Context context){
        // Defaults to "1" when nothing has been stored yet.
        return (String) get(context,GUEST_IS_CAN_CREATE,"1");
    }

    /**
     * Any URL other than the one compared here turns debug mode on. A null URL leaves the debug
     * flag untouched and removes the stored URL.
     */
    public static void setServerUrl(Context context, String url){
        if (url != null) {
            ConfigImpl.getInstance().setDebug(!url.equals("https://sdk-server.example"));
        }
        putAndApply(context,SERVER_URL,url);
    }

    public static void setServerUrl(Context context){
        ConfigImpl.getInstance().setDebug(false);
        // Stores "" rather than removing the key, so getServerUrl returns "" either way while
        // contains still reports the key as present.
        putAndApply(context,SERVER_URL,"");
    }

    public static String getServerUrl(Context context){
        return (String) get(context,SERVER_URL,"");
    }

    public static void setClipBoardPermission(Context context, boolean isPermission){
        putAndApply(context,CLIPBOARD_PERMISSION,isPermission);
    }

    public static boolean getClipBoardPermission(Context context){
        // Defaults to true, unlike most flags here, so an unset permission counts as granted.
        return (boolean) get(context,CLIPBOARD_PERMISSION,true);
    }

    /**
     * 设置 拒绝了隐私政策弹窗
     * @param context
     */
    public static void setDisAuthPrivacyTag(Context context,boolean isDisAuth){
        putAndApply(context,IS_PRIVACY_AUTH,isDisAuth);
    }
    public static boolean getDisAuthPrivacyTag(Context context){
        return (boolean) get(context,IS_PRIVACY_AUTH,false);
    }
    /**
     * 是否同意了隐私政策
     */
    public static void setPrivacyIsAgree(Context context, boolean isAgree){
        putAndApply(context,PRIVACY_IS_AGREE,isAgree);
    }
    public static boolean getPrivacyIsAgree(Context context){
        return (boolean) get(context,PRIVACY_IS_AGREE,false);
    }
    public static void setCommonAuto(Context context, boolean isCommonAuto){
        putAndApply(context,IS_COMMON_AUTO,isCommonAuto);
    }
    public static boolean getCommonAuto(Context context){
        // Also defaults to true when never set.
        return (boolean) get(context,IS_COMMON_AUTO,true);
    }

    /**
     * 手机状态栏高度
     * @param context
     * @param statusBarHeight
     */
    public static void setStatusBarHeight(Context context,int statusBarHeight){
        // The int is boxed to Integer, so putAndApply stores it with putInt and getStatusBarHeight
        // reads it back with an Integer default of 0.
        putAndApply(context,STATUS_BAR_HEIGHT, statusBarHeight);
    }

    /**
     * 获取手机状态高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context){
        return (int) get(context,STATUS_BAR_HEIGHT,0);
    }

    /**
     * 是否是异性全面屏
     * @param context
     * @param notch
     */
    public static void setNotchScreen(Context context, boolean notch){
        putAndApply(context, IS_NOTCH_SCREEN, notch);
    }

    public static boolean isNotchScreen(Context context){
        return (boolean) get(context,IS_NOTCH_SCREEN,false);
    }

    public static String getDeviceId(Context context){
        // Returns the text exactly as setDeviceId stored it, that is the AESUtils.encode output;
        // nothing is decoded here.
        return (String) get(context,DEVICE_ID,"");
    }

    public static void setSdkToken(Context context, String token){
        // Goes to the ACC_SHARED_NAME file, not the default one.
        putAndApply(context,ACC_SHARED_NAME,SDK_TOKEN,token);
    }

    public static void setDeviceId(Context context, String deviceId){
        putAndApply(context, DEVICE_ID, AESUtils.encode(deviceId));
    }

    /**
     * 写入默认的 SharedPreferences 文件
     * @param context
     * @param key
     * @param object
     */
    public static void putAndApply(Context context, String key, Object object) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The instanceof chain fixes the stored type, so a key should always be written with the
        // same boxed type. For example, 5 stores an int and 5L a long, and reading either one with
        // the other's default throws ClassCastException.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Values of any other type are stored as their toString() text, so they can only be
            // read back with a String default. A null removes the key.
            editor.putString(key, object == null ? null : object.toString());
        }

        SharedCompat.apply(editor);
    }

    /**
     * Returns the stored value when the key exists and the default's type is one of the five
     * handled ones. Otherwise it returns the default itself, so a null default always yields null
     * even if a value is stored.
     */
    public static Object get(Context context, String key, Object object) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME,
                Context.MODE_PRIVATE);
        if (contains(context, key)) {
            if (object instanceof String) {
                return sharedPreferences.getString(key, (String) object);
            } else if (object instanceof Integer) {
                return sharedPreferences.getInt(key, (Integer) object);
            } else if (object instanceof Boolean) {
                return sharedPreferences.getBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                return sharedPreferences.getFloat(key, (Float) object);
            } else if (object instanceof Long) {
                return sharedPreferences.getLong(key, (Long) object);
            }
        }
        return object;
    }

    /**
     * Uses the same type dispatch and null-removes rule as the three-argument putAndApply, but
     * writes into the file named by sharedName.
     */
    public static void putAndApply(Context context, String sharedName, String key, Object object) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            editor.putString(key, object == null ? null : object.toString());
        }

        SharedCompat.apply(editor);
    }

    /**
     * Mirrors the three-argument get for the file named by sharedName, checking contains on that
     * same file.
     */
    public static Object get(Context context, String sharedName, String key, Object object) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedName,
                Context.MODE_PRIVATE);
        if (sharedPreferences.contains(key)) {
            if (object instanceof String) {
                return sharedPreferences.getString(key, (String) object);
            } else if (object instanceof Integer) {
                return sharedPreferences.getInt(key, (Integer) object);
            } else if (object instanceof Boolean) {
                return sharedPreferences.getBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                return sharedPreferences.getFloat(key, (Float) object);
            } else if (object instanceof Long) {
                return sharedPreferences.getLong(key, (Long) object);
            }
        }
        return object;
    }

    public static void remove(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Like a null write, this deletes the key, so later reads fall back to their defaults.
        editor.remove(key);
        SharedCompat.apply(editor);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_NAME,
                Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    private static class SharedCompat {
        /**
         * Looked up once, when SharedCompat is first used, and reused for every write.
         */
        private static final Method sApplyMethod = findApply();

        private static Method findApply() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException ex) {
                // A null here makes every write fall through to commit.
                return null;
            }
        }

        /**
         * apply queues the write and returns at once, while commit writes synchronously on the
         * calling thread. If the reflective call throws, the stack trace is printed and commit
         * runs, so the change is still attempted.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }
}
