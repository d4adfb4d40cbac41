/*
 * Bridges Lua requests to the account module and ChannelService, turning each asynchronous result
 * into a JSON string passed to a Lua global function on the GL thread. init must be called with
 * the Cocos2dx activity first, because every method uses it for threads, context and storage.
 * Login and real-name verification start on the UI thread. Quit, user-info submission and payment
 * call ChannelService directly on the calling thread.
 */
package com.nortator.sdk.channel;

import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.account.OnRealNameCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import channelservice.ChannelService;

/**
 * 游戏的登录、实名、支付、退出与角色上报; 结果以 JSON 交给 Lua 全局函数:
 * Java_call_sdk_login, Java_call_verified_info, Java_call_sdk_pay, Java_call_sdk_exit。
 */
public class ChannelSdkUtil {

    /**
     * Set by init; every method dereferences it.
     */
    private static Cocos2dxActivity sActivity;

    public static void init(Cocos2dxActivity activity) {
        sActivity = activity;
    }

    /** 统一登录 (Account.login) */
    public static void doSdkLogin() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Account.getInstance().login(new OnLoginCallback() {
                    @Override
                    public void onResult(int status, String token, int code, String message) {
                        // The JSON comes from a HashMap, so its key order is not fixed, and Lua
                        // has to read fields by name.
                        Map<String, Object> result = new HashMap<>();
                        result.put("status", status);
                        result.put("token", token);
                        result.put("code", code);
                        result.put("msg", message);
                        tellLua("Java_call_sdk_login", new JSONObject(result).toString());
                    }
                });
            }
        });
    }

    /** 打开实名页面(未实名)或实名结果页, 结果交给 Lua */
    public static void doGetVerifiedInfo() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Account.getInstance().authRealName(new OnRealNameCallback() {
                    @Override
                    public void onResult(RealNameInfo realNameInfo) {
                        // realNameJson turns a null result into "" rather than JSON, so Lua has to
                        // handle both forms.
                        tellLua("Java_call_verified_info", realNameJson(realNameInfo));
                    }
                });
            }
        });
    }

    /** 不打开页面, 只把保存的实名信息交给 Lua; 没有时为 "" */
    public static void doOnlyGetVerifiedInfo() {
        // Runs on the calling thread and posts straight to Lua, without the UI-thread step that
        // doGetVerifiedInfo uses.
        tellLua("Java_call_verified_info", realNameJson(SqliteUtils.getInstance().getRealNameInfo(sActivity)));
    }

    /**
     * Returns an object holding only status and age, or "" when there is no record.
     */
    private static String realNameJson(RealNameInfo info) {
        if (info == null) {
            return "";
        }
        Map<String, Object> result = new HashMap<>();
        result.put("status", info.getStatus());
        result.put("age", info.getAge());
        return new JSONObject(result).toString();
    }

    /** 渠道退出, 渠道确认后告诉 Lua */
    public static void doSdkQuit() {
        ChannelService.exit(sActivity, new ChannelService.ExitListener() {
            @Override
            public void onExit() {
                // Lua is told only through onExit, with an empty value.
                tellLua("Java_call_sdk_exit", "");
            }
        });
    }

    /** 向渠道上报当前登录的账号 */
    public static void doSdkSubmitUserInfo() {
        Map<String, String> info = new HashMap<>();
        // The uid is read at call time from what PlatformSharedUtils holds for the login.
        info.put("uid", PlatformSharedUtils.getLoginUid(sActivity));
        ChannelService.submitUserInfo(sActivity, info);
    }

    /** 渠道支付, 结果 {"code":0 成功/其他 未支付,"orderid","msg"} 交给 Lua */
    public static void doSdkPay(String cpOrderId, String title, String price) {
        // price is passed on as the given string; it is not parsed or checked here.
        ChannelService.pay(sActivity, cpOrderId, title, price, new ChannelService.PayListener() {
            @Override
            public void onResult(int code, String orderId, String message) {
                Map<String, Object> result = new HashMap<>();
                result.put("code", code);
                result.put("orderid", orderId);
                result.put("msg", message);
                tellLua("Java_call_sdk_pay", new JSONObject(result).toString());
            }
        });
    }

    /**
     * Results can arrive on other threads, so every one is posted to the GL thread where the Lua
     * bridge runs.
     */
    private static void tellLua(final String name, final String value) {
        sActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(name, value);
            }
        });
    }
}
