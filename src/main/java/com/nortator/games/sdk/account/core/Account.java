/*
 * Exposes a game-facing account API through one lazily created instance whose state is static:
 * init stores the activity and application context and starts the storage, analytics, WeChat and
 * channel components, and the later calls read that state. Login-related calls pick a flow from a
 * numeric login type (0 guest, 1 passport, 2 WeChat, 4 channel, 5 authorisation code), which is
 * kept through AccSharedUtils and copied into AccConfig.nowLoginType. They also check whether the
 * matching component exists and whether an SdkToken is stored. Most flows end by opening an
 * AccountActivity page named by a string tag, by calling the channel SDK, or by sending a network
 * request. Callbacks are kept in static fields or handed to AccountActivity, so pages that start
 * later can report back to the game.
 */
package com.nortator.games.sdk.account.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.code.Code;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.account.OnRealNameCallback;
import com.nortator.games.sdk.account.interfaces.account.OnUserInfoCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.account.ui.dialog.CameraPhotoDialog;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.account.utils.CameraPhotoUtils;
import com.nortator.games.sdk.commonutils.fit.PlatformStorageUtil;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.List;

/**
 * Entry point for the account SDK. All state that matters (activity, context, init flag,
 * callbacks) is static, so it is shared by the single instance. Every public operation except
 * syncFileInfo refuses to run until init has succeeded; syncFileInfo only needs init to have kept
 * the activity.
 */
public class Account {

    /**
     * Used to start pages and show toasts. Only init assigns it, and only after its null and
     * configuration checks pass, so an init that returns early keeps the activity from an earlier
     * successful call.
     */
    private static Activity mActivity;
    /**
     * Application context taken from mActivity in init. It is used for shared preferences, the
     * database and network checks, and syncFileInfo tests it to decide whether init ever got far
     * enough to store state.
     */
    private static Context mContext;

    /**
     * Set true only after every init step has finished without an exception. A later init with a
     * null activity, a configuration mismatch or a thrown exception sets it back to false, which
     * disables operations that an earlier init had enabled.
     */
    private static boolean initSuccess = false;

    /**
     * Each login entry point and showLoginPanel overwrite this before their own checks, so a call
     * that is rejected because init failed still replaces the previous callback.
     */
    public static OnLoginCallback loginCallback;//登录回调

    /**
     * Both avatar methods assign it before their init check. The system-avatar success handler
     * reads it when the response arrives, so a later avatar call replaces the callback that an
     * earlier pending request will report to.
     */
    public static OnUserInfoCallback avatarCallback;//修改头像回调

    /**
     * modifyCustomAvatar replaces this with a new dialog on each call that passes its checks.
     */
    private CameraPhotoDialog dialog;//自定义头像对话框

    /**
     * 初始化(角色选择前初始化)
     */
    public void init(Activity activity) {
        // Everything runs inside one try, so an exception from any component start marks init as
        // failed and is logged instead of reaching the caller.
        try {
            // A repeated call that this guard rejects returns without touching initSuccess, so the
            // outcome of the earlier call stands.
            if (ButtonUtils.isFastDoubleClick(Code.ID_1.getId())) {
                return;
            }
            if (activity == null) {
                PlatformLog.ee("初始化传入上下文对象为空,初始化失败");
                initSuccess = false;
                return;
            }

            // Passport or WeChat components are not allowed when the platform config turns the
            // account system off. Init treats that combination as a configuration error and stops
            // before it stores the activity.
            if (!PlatformSdk.config().isAccountEnable()
                    && (AccConfig.commonExists() || AccConfig.wechatExists())) {
                PlatformLog.ee("通行证或微信组件存在,是否多乐账号体系配置错误,初始化失败");
                PlatformUtils.showToast(activity, "多乐账号体系配置错误，初始化失败");
                initSuccess = false;
                return;
            }

            // These are stored before any component is started. If a later step throws, the
            // activity and context stay set while initSuccess is false.
            mActivity = activity;
            mContext = mActivity.getApplicationContext();

            // 初始化登录信息数据库
            SqliteUtils.getInstance().initDB(mContext);

            // 埋点工具类初始化
            BiUtils.getInstance().init(mContext);

            // 微信sdk初始化
            LoginWeChat.init(mActivity);

            // 渠道sdk初始化
            ChannelSdk.getInstance().init(activity);

            // 对历史信息进行加密存储
            AccUtils.encryptHistoryData(mContext);

            // 账号SDK初始化完成
            initSuccess = true;
            PlatformLog.d("账号SDK初始化完成");
        } catch (Exception e) {
            // The exception is logged and swallowed. The caller learns of the failure only because
            // later operations refuse to run.
            initSuccess = false;
            PlatformLog.e("账号SDK初始化异常:" + e.toString());
        }
    }

    /**
     * Imports the game's existing account history. loginType selects the table: 5 writes the list
     * as authorisation-code accounts and 1 writes it as passport accounts. Any other value, for
     * example 2, stores no accounts but is still saved as the login type.
     */
    public void syncRecordInfo(List<AccountInfo> list, int loginType, String deviceId) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_2.getId())) {
            return;
        }
        if (!initSuccess || mContext == null) {
            PlatformLog.e("SDK初始化失败或Activity对象为空，无法同步数据");
            return;
        }
        // Runs only while the persisted sync flag is unset. The flag is set on every path through
        // this branch, including an empty list or an unmatched type, so only the first accepted
        // call has any effect.
        if (!AccSharedUtils.getSyncData(mContext)) {
            if (list != null && list.size() > 0) {
                PlatformLog.d("同步过来的账号个数:" + list.size());
                if (loginType == 5) {
                    SqliteUtils.getInstance().syncWebcastAccounts(list);
                } else if (loginType == 1) {
                    SqliteUtils.getInstance().syncCommonAccounts(list);
                }
            } else {
                PlatformLog.e("同步账号数据为空，账号信息同步失败");
            }
            PlatformLog.i("游戏同步过来的登录方式 = " + loginType);
            // login(callback), reLogin and the feature methods later read this value as the last
            // login type.
            AccSharedUtils.setLoginType(mContext, loginType);

            PlatformLog.i("游戏同步过来的唯一标识=" + (TextUtils.isEmpty(deviceId) ? "" : deviceId));
            // An empty or null deviceId leaves the stored device id unchanged. A non-empty one is
            // written to shared preferences before the platform config's setDeviceId is called
            // with the context.
            if (!TextUtils.isEmpty(deviceId)) {
                PlatformSharedUtils.setDeviceId(mContext, deviceId);
                PlatformSdk.config().setDeviceId(mContext);
            }
            AccSharedUtils.setSyncData(mContext);
        } else {
            PlatformLog.e("游戏历史数据已同步过,本次同步无效.");
        }
    }

    /**
     * Checks only mContext, not initSuccess. Unlike the record sync, the once-only flag is set
     * only when moveDataList reports success, so a failed move can be retried on a later call.
     */
    public void syncFileInfo(List<String> fromPaths, List<String> toPaths) {
        if (mContext == null) {
            PlatformLog.e("Activity对象为空，无法同步文件");
            return;
        }
        if (!AccSharedUtils.getSyncFile(mContext)) {
            if (PlatformStorageUtil.moveDataList(mActivity, fromPaths, toPaths)) {
                AccSharedUtils.setSyncFile(mContext);
            }
        } else {
            PlatformLog.e("游戏旧文件数据已同步过,本次同步无效.");
        }
    }

    /**
     * Starts the login type the game chooses. The type goes into AccConfig.nowLoginType before any
     * check, so even a rejected call changes it. If the type has no branch (for example 3) or its
     * component is absent, the method returns without opening a page or reporting to the callback.
     */
    public void login(int loginType, OnLoginCallback callback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_3.getId())) {
            return;
        }

        //同步的自定义登录方式
        AccConfig.nowLoginType = loginType;

        loginCallback = callback;

        PlatformLog.i("自定义登录类型接口, loginType = " + loginType);

        if (!initSuccess || mActivity == null || mContext == null) {
            PlatformLog.e("SDK初始化失败或Activity对象为空，登录失败");
            AccUtils.loginFail();
            return;
        }

        // When offline this entry point reports a login failure, while the unified login and
        // reLogin show the landing page instead.
        if (!HttpUtils.isNetworkConnected(mContext)) {
            PlatformUtils.showToastOne(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            AccUtils.loginFail();
            return;
        }

        //游戏自定义登录方式, 1 (通行证登录)
        if (loginType == 1 && AccConfig.commonExists()) {
            AccUtils.startAccountActivity(mActivity, "COMMON_LOGIN", null);
        }
        //游戏自定义登录方式, 2 (微信登录)
        else if (loginType == 2 && AccConfig.wechatExists()) {
            AccUtils.startAccountActivity(mActivity, "WECHAT_LOGIN", null);
        }
        //游戏自定义登录方式, 0 (游客登录)
        else if (loginType == 0 && AccConfig.guestExists()) {
            AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
        }
        //游戏自定义登录方式, 4 (渠道登录)
        else if (loginType == 4 && AccConfig.channelExists()) {
            // A channel login goes straight to the channel SDK with the callback instead of
            // through an AccountActivity page.
            ChannelSdk.getInstance().login(loginCallback);
        }
        //游戏自定义登录方式, 5 (授权码登录)
        else if (loginType == 5 && AccConfig.webcastExists()) {
            AccUtils.startAccountActivity(mActivity, "SWITCH_WEBCAST_ACCOUNT", null);
        }
    }

    /**
     * 统一登录接口
     */
    public void login(OnLoginCallback callback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_4.getId())) {
            return;
        }

        loginCallback = callback;

        if (!initSuccess || mActivity == null || mContext == null) {
            PlatformLog.e("SDK初始化失败或Activity对象为空，登录失败");
            AccUtils.loginFail();
            return;
        }

        // Offline, the landing page is opened so the user can still choose a login method, and no
        // failure is reported.
        if (!HttpUtils.isNetworkConnected(mContext)) {
            PlatformUtils.showToastOne(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            startLandingPage();
            return;
        }

        // 获取本地存储的上次登录方式
        AccConfig.nowLoginType = AccSharedUtils.getLoginType(mContext);

        // 1.当前本地没有存储上次有效的SdkToken
        if (TextUtils.isEmpty(AccSharedUtils.getSdkToken(mContext))) {
            // Without a stored SdkToken, the flow is chosen by the last login type together with
            // whether that type's component exists. Any case that does not match ends on the
            // landing page.
            PlatformLog.e("本地没有SdkToken,上次登录方式 = " + AccConfig.nowLoginType);

            // Passport auto-login uses the first entry returned by getAccList, and it needs both a
            // non-empty list and the common-auto preference.
            if (AccConfig.nowLoginType == 1 && AccConfig.commonExists()) {  // 上次是通行证登录
                List<AccountInfo> accList = SqliteUtils.getInstance().getAccList();

                if (accList != null && accList.size() > 0
                        && PlatformSharedUtils.getCommonAuto(mActivity)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("LOGIN_ACCOUNT", accList.get(0).getRefId());
                    bundle.putString("PASSWORD", accList.get(0).getPassword());
                    AccUtils.startAccountActivity(mActivity, "COMMON_AUTO_LOGIN", bundle);
                } else {
                    PlatformLog.e("通行证自动登录,查询本地数据库账号为空");
                    startLandingPage();
                }

            } else if (AccConfig.nowLoginType == 2
                    && AccConfig.wechatExists()) { // 上次是微信登录

                // If the privacy disagreement tag is set, WeChat auto-login is skipped and the
                // landing page is shown.
                boolean disagree = PlatformSharedUtils.getDisAuthPrivacyTag(mActivity);
                if (disagree) {
                    startLandingPage();
                } else {
                    AccUtils.startAccountActivity(mActivity, "WECHAT_AUTO_LOGIN", null);
                }

            } else if (AccConfig.nowLoginType == 0 //旧渠道登录 或 游客登录
                    && AccConfig.guestExists()) {

                // 启用多乐账号体系时显示着陆页,否则走渠道游客登录
                if (PlatformSdk.config().isAccountEnable()) {
                    startLandingPage();
                } else {
                    AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
                }

            } else if (AccConfig.nowLoginType == 4 // 上次是渠道登录
                    && AccConfig.channelExists()) {
                AccUtils.startAccountActivity(mActivity, "CHANNEL_LOGIN", null);

            } else if (AccConfig.nowLoginType == 5 //授权码自动登录
                    && AccConfig.webcastExists()) {
                List<AccountInfo> webcastAccList = SqliteUtils.getInstance().getWebcastAccList();

                // Authorisation-code auto-login needs stored accounts and no privacy disagreement
                // tag. Both bundle keys take the first entry's stored password value.
                if (webcastAccList != null && webcastAccList.size() > 0
                        && !PlatformSharedUtils.getDisAuthPrivacyTag(mActivity)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("WEBCAST_AUTH_CODE", webcastAccList.get(0).getPassword());
                    bundle.putString("PASSWORD", webcastAccList.get(0).getPassword());
                    PlatformLog.i("覆盖自动登录-授权码的登录 list:" + webcastAccList.size());
                    AccUtils.startAccountActivity(mActivity, "WEBCAST_AUTO_LOGIN", bundle);
                } else {
                    startLandingPage();
                }

            } else if (AccConfig.channelExists()) { //其他情况下渠道可用则使用渠道登录
                // This is the fallback for any other case where the channel is available. For
                // example, a stored type of 2 with WeChat absent is rewritten to 4, so later code
                // sees a channel login.
                AccConfig.nowLoginType = 4;
                AccUtils.startAccountActivity(mActivity, "CHANNEL_LOGIN", null);
            } else {
                startLandingPage();
            }

        } else {  // 存储有有效的SdkToken
            // With a stored SdkToken, guest and channel logins are handled first. The remaining
            // types either fall back to the landing page when their component is missing or go to
            // AUTO_LOGIN.
            PlatformLog.i("本地有SdkToken,上次登录方式 = " + AccConfig.nowLoginType);

            //上次登陆游客，判断是否需要自动登录
            if (AccConfig.nowLoginType == 0
                    && AccConfig.guestExists()) {
                boolean isSupport = PlatformSdk.config().isAccountEnable();
                //账号体系开关关闭，打开游客登录
                if (!isSupport) {
                    AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
                } else {
                    startLandingPage();
                }
            } else if (AccConfig.nowLoginType == 4 //上次是渠道登录且渠道可用，重新调用
                    && AccConfig.channelExists()) {
                AccUtils.startAccountActivity(mActivity, "CHANNEL_LOGIN", null);
            } else if ((AccConfig.nowLoginType == 0 && !AccConfig.guestExists())
                    || (AccConfig.nowLoginType == 1 && !AccConfig.commonExists())
                    || (AccConfig.nowLoginType == 2 && !AccConfig.wechatExists())
                    || (AccConfig.nowLoginType == 4 && !AccConfig.channelExists())
                    || (AccConfig.nowLoginType == 5 && !AccConfig.webcastExists())) {
                // Types 0 and 4 with their components present were handled by the branches above,
                // so for those types only the component-absent cases can reach this point.
                PlatformLog.e("本地有SdkToken,但对应登录方式不存在,显示着陆页,LOGIN_TYPE="
                        + AccConfig.nowLoginType);
                startLandingPage();
            } else {
                // This is reached for types 1, 2 and 5 when their component exists, and also for
                // any unlisted type value. For example, a stored 3 matches no clause above and
                // goes to AUTO_LOGIN.
                AccUtils.startAccountActivity(mActivity, "AUTO_LOGIN", null);
            }
        }
    }

    /**
     * 重新登录
     */
    public void reLogin(OnLoginCallback callback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_5.getId())) {
            return;
        }

        loginCallback = callback;

        if (!initSuccess || mActivity == null || mContext == null) {
            PlatformLog.e("重新登录-SDK初始化失败或Activity对象为空，登录失败");
            AccUtils.loginFail();
            return;
        }

        // 获取上次登录成功的自定义登录方式
        AccConfig.nowLoginType = AccSharedUtils.getLoginType(mContext);

        if (!HttpUtils.isNetworkConnected(mContext)) {
            PlatformUtils.showToastOne(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            startLandingPage();
            return;
        }

        // 上次是微信登录，微信登录必须当前微信可用
        if (AccConfig.nowLoginType == 2) {
            if (AccConfig.wechatExists()) {
                // Re-login for WeChat opens the interactive WeChat page, not the auto-login page.
                AccUtils.startAccountActivity(mActivity, "WECHAT_LOGIN", null);
                return;
            }
            PlatformLog.e("重新登录-微信登录不支持,显示着陆页");

        } else if (AccConfig.nowLoginType == 1) { // 上次是通行证登录
            if (AccConfig.commonExists()) {
                // Passport re-login takes its credentials from the account safety record, not from
                // the account list that login(callback) uses.
                AccountSafetyInfo accountSafetyInfo =
                        SqliteUtils.getInstance().getAccSafetyInfo(mContext);
                if (accountSafetyInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("LOGIN_ACCOUNT", accountSafetyInfo.getLoginAccount());
                    bundle.putString("PASSWORD", accountSafetyInfo.getPassword());
                    AccUtils.startAccountActivity(mActivity, "COMMON_RE_LOGIN", bundle);
                    return;
                }
                PlatformLog.e("重新登录-本地数据查询失败,显示着陆页");

            } else {
                PlatformLog.e("重新登录-通行证登录不支持,显示着陆页");
            }
        } else {
            // Guest re-login depends only on the account system being off. Like the other types
            // here, anything that does not match falls through to the landing page below.
            if (AccConfig.nowLoginType == 0
                    && !PlatformSdk.config().isAccountEnable()) { //上次是渠道的游客登录，登录游客
                PlatformLog.i("重新登录-Channel的本机账号(游客)登录");
                AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
                return;
            } else if (AccConfig.nowLoginType == 4
                    && AccConfig.channelExists()) { //上次是渠道登录
                PlatformLog.e("重新登录-Channel账号登录");
                ChannelSdk.getInstance().login(loginCallback);
                return;
            } else if (AccConfig.nowLoginType == 5
                    && AccConfig.webcastExists()) { //授权码登录
                PlatformLog.i("重新登录-授权码的登录");
                List<AccountInfo> webcastAccList = SqliteUtils.getInstance().getWebcastAccList();
                // Here authorisation-code re-login requires the common-auto preference, while
                // login(callback) checks the privacy disagreement tag for the same type.
                if (webcastAccList != null && webcastAccList.size() > 0
                        && PlatformSharedUtils.getCommonAuto(mActivity)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("WEBCAST_AUTH_CODE", webcastAccList.get(0).getPassword());
                    bundle.putString("PASSWORD", webcastAccList.get(0).getPassword());
                    AccUtils.startAccountActivity(mActivity, "WEBCAST_RE_LOGIN", bundle);
                    return;
                }
            }
        }
        // Every path above that did not return ends here, including type 0 with the account system
        // on, and offline or missing-data cases.
        startLandingPage();
    }

    /**
     * 切换账号
     */
    public void showLoginPanel(boolean showLogout, String tip, OnLoginCallback callback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_6.getId())) {
            return;
        }

        loginCallback = callback;

        // The context is not checked because this path only needs the activity to open the landing
        // page.
        if (!initSuccess || mActivity == null) {
            PlatformLog.e("SDK初始化失败或Activity对象为空，无法切换账号");
            AccUtils.loginFail();
            return;
        }

        Bundle bundle = new Bundle();
        // IS_LOGIN carries showLogout, and the message is added only when tip is non-empty.
        bundle.putBoolean("IS_LOGIN", showLogout);
        if (!TextUtils.isEmpty(tip)) {
            bundle.putString("LOGIN_PANEL_MSG", tip);
        }
        AccUtils.startAccountActivity(mActivity, "LANDING", bundle);
    }

    /**
     * 开启实名
     */
    public void authRealName(OnRealNameCallback callback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_7.getId())) {
            return;
        }

        if (!initSuccess || mActivity == null || mContext == null) {
            PlatformLog.e("SDK初始化失败或Activity为空，无法打开实名相关页面");
            return;
        }

        // 从DB中获取实名信息，判断实名状态
        RealNameInfo realNameInfo = SqliteUtils.getInstance().getRealNameInfo(mContext);
        // The callback is registered only when real-name info is found. A failed lookup leaves any
        // earlier callback registered on AccountActivity.
        if (realNameInfo != null) {
            AccountActivity.setOnRealNameCallback(callback);
            Bundle bundle = new Bundle();
            bundle.putInt("OPEN_AUTH_LOCATION", 3);
            bundle.putString("SDK_TOKEN", AccSharedUtils.getSdkToken(mContext));

            // status为0时打开实名认证页，否则打开实名结果页
            String uiTag = realNameInfo.getStatus() == 0L ? "AUTH_REAL_NAME" : "REAL_NAME_RESULT";
            AccUtils.startAccountActivity(mActivity, uiTag, bundle);

        } else {
            PlatformLog.e("实名接口->查询数据库信息为空");
            PlatformUtils.showToastOne(mActivity, "实名信息查询失败");
        }
    }

    /**
     * 打开游客升级页面
     */
    public void upgradeGuest() {
        if (ButtonUtils.isFastDoubleClick(Code.ID_8.getId())) {
            return;
        }

        if (!initSuccess || mActivity == null) {
            PlatformLog.e("SDK初始化失败或Activity为空，无法进行通行证升级");
            return;
        }

        if (!PlatformSdk.config().isAccountEnable()) {
            PlatformUtils.showToastOne(mActivity, "当前版本不支持该功能");
            return;
        }

        // Upgrading a guest needs both the guest and the passport components. If either is
        // missing, a toast is shown.
        if (AccConfig.guestExists() && AccConfig.commonExists()) {
            AccUtils.startAccountActivity(mActivity, "UPGRADE_GUEST", null);
        } else {
            PlatformUtils.showToastOne(mActivity, "该功能已关闭");
        }
    }

    /**
     * 打开账号安全页面
     */
    public void openAccountSafety() {
        if (ButtonUtils.isFastDoubleClick(Code.ID_9.getId())) {
            return;
        }

        if (!initSuccess || mActivity == null || mContext == null) {
            PlatformLog.e("SDK初始化失败或Activity为空，无法打开-账号安全-页面");
            return;
        }

        if (!PlatformSdk.config().isAccountEnable()) {
            PlatformUtils.showToastOne(mActivity, "当前版本不支持该功能");
            return;
        }

        // Routing uses the stored login type. Type 1 with passport present opens the safety page
        // when a safety record exists, type 0 is asked to upgrade, and every other case gets the
        // unavailable toast.
        int loginType = AccSharedUtils.getLoginType(mContext);
        if (1 == loginType && AccConfig.commonExists()) {
            // The record is fetched only to confirm that it exists. The page is opened without a
            // bundle.
            AccountSafetyInfo accountSafetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(mContext);
            if (accountSafetyInfo != null) {
                AccUtils.startAccountActivity(mActivity, "ACCOUNT_SAFETY", null);
            } else {
                PlatformLog.e("账号安全接口->查询数据库信息为空");
                PlatformUtils.showToastOne(mActivity, "用户信息查询失败");
            }

        } else if (0 == loginType) {
            PlatformUtils.showToastOne(mActivity, "当前账号为游客账号，请先升级");
        } else {
            PlatformUtils.showToastOne(mActivity, "账号安全功能不可用");
        }
    }

    /**
     * 系统头像设置
     */
    public void modifySystemAvatar(String avatarName, OnUserInfoCallback callback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_10.getId())) {
            return;
        }

        avatarCallback = callback;

        if (!initSuccess || mActivity == null) {
            PlatformLog.e("SDK初始化失败或Activity为空，无法设置系统头像");
            return;
        }

        // On success a toast is shown, then the stored avatarCallback receives the response. If
        // either the callback or the response is null, only an error is logged.
        AccountNetwork.getInstance().modifySystemAvatar(mActivity, avatarName,
                new OnRequestCallback<UserInfo>() {
                    @Override
                    public void onRequestSuccess(UserInfo response, Bundle bundle) {
                        PlatformUtils.showToast(mActivity, "修改成功");
                        if (avatarCallback != null && response != null) {
                            avatarCallback.onResult(response);
                        } else {
                            PlatformLog.e("系统头像上传成功,但回调接口为空");
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                    }
                });
    }

    /**
     * 自定义头像设置
     */
    public void modifyCustomAvatar(OnUserInfoCallback callback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_11.getId())) {
            return;
        }

        avatarCallback = callback;

        if (!initSuccess || mActivity == null) {
            PlatformLog.e("SDK初始化失败或Activity为空，无法自定义头像");
            return;
        }

        // No dialog is created for an activity that is finishing or destroyed. The callback has
        // already been replaced by then.
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            dialog = new CameraPhotoDialog(mActivity);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 修改昵称
     */
    public void modifyUserNick(boolean canModifyNick, OnUserInfoCallback callback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_12.getId())) {
            return;
        }

        if (!initSuccess || mActivity == null || mContext == null) {
            PlatformLog.e("SDK初始化失败或Activity为空，无法修改昵称");
            return;
        }

        PlatformLog.d("修改昵称,是否可以自定义昵称:" + canModifyNick);

        // Guests are refused only when the account system is on. With it off, a guest reaches the
        // edit page.
        if (AccSharedUtils.getLoginType(mContext) == 0 && PlatformSdk.config().isAccountEnable()) {
            PlatformUtils.showToastOne(mActivity, "当前账号为游客账号，请先升级");
            return;
        }

        AccountActivity.setOnUserInfoCallback(callback);
        Bundle bundle = new Bundle();
        bundle.putBoolean("CAN_EDIT", canModifyNick);
        AccUtils.startAccountActivity(mActivity, "MODIFY_USER_INFO", bundle);
    }

    /**
     * 修改性别
     */
    public void modifyUserGender(int gender, OnUserInfoCallback callback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_13.getId())) {
            return;
        }

        if (!initSuccess || mActivity == null) {
            PlatformLog.e("SDK初始化失败或Activity为空，无法修改性别");
            return;
        }

        // The callback is captured by the request handler rather than kept in a static field, so
        // each call reports to its own callback. It is called even when the response is null.
        AccountNetwork.getInstance().modifyUserGender(mActivity, gender,
                new OnRequestCallback<UserInfo>() {
                    @Override
                    public void onRequestSuccess(UserInfo response, Bundle bundle) {
                        PlatformUtils.showToast(mActivity, "修改成功");
                        if (callback != null) {
                            callback.onResult(response);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                    }
                });
    }

    /**
     * 账号注销
     */
    public void unregister() {
        if (ButtonUtils.isFastDoubleClick(Code.ID_14.getId())) {
            return;
        }

        if (!initSuccess || mActivity == null) {
            PlatformLog.e("SDK初始化失败或Activity为空，无法打开账号注销页面");
            return;
        }

        // The returned URL opens in a portrait or landscape web view, chosen by the platform
        // config's orientation when the response arrives.
        AccountNetwork.getInstance().getUnregisterUrl(mActivity, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String response, Bundle bundle) {
                if (PlatformSdk.config().isVertical()) {
                    AccUtils.startPortWebView(mActivity, response);
                } else {
                    AccUtils.startLandWebView(mActivity, response);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * 意见反馈
     */
    public void feedback() {
        if (ButtonUtils.isFastDoubleClick(Code.ID_16.getId())) {
            return;
        }

        if (!initSuccess || mActivity == null) {
            PlatformLog.e("SDK初始化失败或Activity为空，无法打开意见反馈页面");
            return;
        }

        // Same flow as unregister: fetch the URL, then open the web view in the configured
        // orientation.
        AccountNetwork.getInstance().getFeedbackUrl(mActivity, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String response, Bundle bundle) {
                if (PlatformSdk.config().isVertical()) {
                    AccUtils.startPortWebView(mActivity, response);
                } else {
                    AccUtils.startLandWebView(mActivity, response);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result with the stored activity and has no init check, so the activity
        // passed is null if init never stored one.
        CameraPhotoUtils.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    private void startLandingPage() {
        // Only called from login and reLogin after their init and activity checks, so mActivity is
        // set here.
        AccUtils.startAccountActivity(mActivity, "LANDING", null);
    }

    /**
     * 禁止使用反射重新构建对象
     */
    private Account() {
        // SingleHolder.INSTANCE is still null while the holder creates the first instance, so that
        // construction passes. Any later construction, such as one made through reflection, sees
        // the field set and throws.
        if (SingleHolder.INSTANCE != null) {
            throw new RuntimeException("禁止使用反射来创建 Account 对象!");
        }
    }

    public static Account getInstance() {
        // The holder class is initialised on the first call, and class initialisation runs only
        // once, so every caller and thread gets the same instance.
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static Account INSTANCE = new Account();
    }
}
