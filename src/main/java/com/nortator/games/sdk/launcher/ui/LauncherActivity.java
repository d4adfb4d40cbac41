/*
 * onCreate initialises the shared helpers in a fixed order. It then either forwards straight to
 * the game activity or shows a consent CommonDialog whose highlighted names open the agreement
 * pages. MyUtils keeps the server and agreed privacy versions. Agreeing records the current
 * version before startGame; refusing only finishes the activity, so the question comes back on the
 * next launch.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.launcher.DLLauncher;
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
        // These calls must come before any dialog or getLauncherIntent, because both read the
        // stored Contexts and LauncherConfig values.
        ResourcesUtil.init(this);
        MyUtils.init(this);
        LauncherConfig.init(this);
        PrivacyConfig.init(this);
        LauncherNetwork.init(PlatformSdk.config().isDebug());
        LauncherNetwork.getInstance().doGetPrivacyVersion(getApplicationContext());
        // 配置打开时启动页显示应用版本号
        if (LauncherConfig.versionInfoIsShow) {
            TextView version = new TextView(this);
            try {
                version.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException ignored) {
                // 本应用的包总能找到
            }
            setContentView(version);
        }

        // True only when an agreed version is recorded and differs from the stored server version;
        // with no recorded agreed version it is false.
        final boolean isUpdate = MyUtils.isPrivacyVersionChanged(this);
        // Already agreed and the version is unchanged, so the dialog is skipped and the activity
        // closes at once.
        if (PlatformSharedUtils.getPrivacyIsAgree(this) && !isUpdate) {
            startGame();
            return;
        }
        // 提示文字中的协议名可点击打开对应页面, 提示框保持显示
        SpannableString content = new SpannableString(isUpdate ? PrivacyConfig.privacyUpdateMessage : PrivacyConfig.privacyMessage);
        // Each configured name is linked at its first occurrence only; a name that doesn't appear
        // in the message is skipped silently.
        link(content, PrivacyConfig.privacyAgreementText, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DLLauncher.showPrivacyAgreement(LauncherActivity.this);
            }
        });
        link(content, PrivacyConfig.privacyGuideText, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DLLauncher.showPrivacyGuide(LauncherActivity.this);
            }
        });
        link(content, PrivacyConfig.privacyGuideChildText, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DLLauncher.showPrivacyGuideChildren(LauncherActivity.this);
            }
        });
        new CommonDialog.Builder(this)
                .setContent(content)
                .setNegativeText("不同意")
                .setIsShowClose(false)
                .setPositiveText("同意")
                .setOnClickListener(new CommonDialog.OnCommonClickListener() {
                    @Override
                    public void onClickPositiveBtn() {
                        // Agreement is recorded before leaving, so the next launch goes straight
                        // to the game.
                        MyUtils.agreePrivacy(LauncherActivity.this);
                        startGame();
                    }

                    @Override
                    public void onClickNegativeBtn() {
                        // Refusing closes the launcher without saving anything, so the dialog
                        // returns on the next launch.
                        finish();
                    }
                }).build().show();
    }

    private static void link(SpannableString content, String text, ClickableSpan span) {
        // Empty text gives -1, so no span is set. Example: in "Read the Agreement", the text
        // "Agreement" starts at 9 and the span covers 9 to 18.
        int start = TextUtils.isEmpty(text) ? -1 : content.toString().indexOf(text);
        if (start >= 0) {
            content.setSpan(span, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void startGame() {
        // Builds the intent from the Context stored by MyUtils.init, which onCreate has already
        // called.
        startActivity(MyUtils.getLauncherIntent());
        // Finishing takes the launcher off the back stack, so pressing back in the game doesn't
        // come back here.
        finish();
    }
}
