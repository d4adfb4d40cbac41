package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.os.Bundle;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.config.LauncherConfig;
import com.nortator.games.sdk.launcher.config.PrivacyConfig;
import com.nortator.games.sdk.launcher.network.LauncherNetwork;
import com.nortator.games.sdk.launcher.utils.MyUtils;

/**
 * 应用的启动页: 读取配置, 请求隐私协议版本号, 未同意(或版本有更新)时征求同意, 然后打开游戏页面
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 配置参数用应用的 Context 读取
        PlatformSdk.config().getParams(getApplicationContext());
        ResourcesUtil.init(this);
        MyUtils.init(this);
        LauncherConfig.init(this);
        PrivacyConfig.init(this);
        LauncherNetwork.init(PlatformSdk.config().isDebug());
        LauncherNetwork.getInstance().doGetPrivacyVersion(getApplicationContext());

        final boolean isUpdate = MyUtils.isPrivacyVersionChanged(this);
        if (PlatformSharedUtils.getPrivacyIsAgree(this) && !isUpdate) {
            startGame();
            return;
        }
        new CommonDialog.Builder(this)
                .setContent(isUpdate ? PrivacyConfig.privacyUpdateMessage : PrivacyConfig.privacyMessage)
                .setNegativeText("不同意")
                .setIsShowClose(false)
                .setPositiveText("同意")
                .setOnClickListener(new CommonDialog.OnCommonClickListener() {
                    @Override
                    public void onClickPositionBtn() {
                        MyUtils.agreePrivacy(LauncherActivity.this);
                        startGame();
                    }

                    @Override
                    public void onClickNegativeBtn() {
                        finish();
                    }
                }).build().show();
    }

    private void startGame() {
        startActivity(MyUtils.getLauncherIntent());
        finish();
    }
}
