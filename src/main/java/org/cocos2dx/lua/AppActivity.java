/*
 * Main Cocos2d-x activity of the game. onCreate records the start time and a first-launch flag,
 * hands this activity to the helper modules, and registers Xiaomi push. The lifecycle callbacks
 * then forward resume, pause, stop, activity results and destroy to those modules. The two static
 * values are exposed through static getters.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.nortator.chinachess.ParameterConfig;
import com.nortator.chinachess.PlatformFunction;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.commonutils.manager.AppMonitorManager;
import com.nortator.sdk.ad.AdUtil;
import com.nortator.sdk.channel.ChannelSdkUtil;
import com.nortator.sdk.umeng.UMengUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主页面(启动页授权后打开, meta-data app_activity_name): 初始化游戏用到的各模块并转发生命周期。
 */
public class AppActivity extends Cocos2dxActivity {

    private static String firstInstall = "0";
    /**
     * Set when the class loads and reset in onCreate, so elapsed time counts from the most recent
     * activity creation.
     */
    private static long appStartedMillis = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appStartedMillis = System.currentTimeMillis();
        // 安装后第一次启动为 "1", 之后为 "0"
        SharedPreferences sp = getSharedPreferences("app_activity", MODE_PRIVATE);
        // The "launched" key is missing only on the first launch after install or after app data
        // is cleared, which gives "1". The key is then stored, so later launches give "0".
        firstInstall = sp.getBoolean("launched", false) ? "0" : "1";
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new value.
        sp.edit().putBoolean("launched", true).apply();

        AppMonitorManager.getInstance().init(getApplication());
        LuajHelper.init(this);
        CheckUpdate.init(this);
        UMengUtil.init(this);
        ChannelSdkUtil.init(this);
        PlatformFunction.init(this);
        PlatformFunction.initReceiver();
        AdUtil.init(this, this);
        Account.getInstance().init(this);
        // 小米推送注册: 结果由 MiPushMessageReceiver 收到后上传 token
        MiPushClient.registerPush(this, ParameterConfig.XIAOMI_APPID, ParameterConfig.XIAOMI_APPKEY);
    }

    /** 本次是否为安装后第一次启动: "1" 是, "0" 否 */
    public static String getFirstInstall() {
        return firstInstall;
    }

    /** 从游戏启动到现在经过的毫秒数 */
    public static long getTimeMillisAppStarted() {
        // For example, created at 10000 ms and called at 12500 ms gives 2500.
        return System.currentTimeMillis() - appStartedMillis;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformFunction.onResume();
        AdUtil.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdUtil.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdUtil.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformFunction.onActivityResult(requestCode, resultCode, data);
        Account.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The modules are released before the superclass teardown runs.
        AdUtil.destroy();
        PlatformFunction.destroy();
        super.onDestroy();
    }
}
