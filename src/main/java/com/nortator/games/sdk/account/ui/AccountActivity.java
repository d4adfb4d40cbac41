/*
 * Hosts the SDK's account flow in one activity. The "LOGIN_PARAMS" bundle of the launch or new
 * intent picks a login route, and every page is shown through switchDialog, which maps a string
 * tag to a fragment or hands the tag to a login plugin. Login plugins and network calls receive
 * this activity as their FragmentHandleAble, so they report back through loginSuccess,
 * showLoading, dismissLoading, realNameResult and the other overrides here. One
 * LoadingDialogFragment per activity is reused by the "LOADING" tag, and isShowLoading keeps
 * showLoading and dismissLoading paired. Real-name and nickname results go to static listeners
 * registered from outside.
 */
package com.nortator.games.sdk.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.account.OnRealNameCallback;
import com.nortator.games.sdk.account.interfaces.account.OnUserInfoCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.plugins.LoginGuest;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.account.plugins.LoginWebcast;
import com.nortator.games.sdk.account.ui.accountsafety.AccountSafetyFragment;
import com.nortator.games.sdk.account.ui.accountsafety.BindMobileFragment;
import com.nortator.games.sdk.account.ui.accountsafety.ChangeBindMobileFragment;
import com.nortator.games.sdk.account.ui.accountsafety.ChangePasswordFragment;
import com.nortator.games.sdk.account.ui.accountsafety.SafetyVerifyFragment;
import com.nortator.games.sdk.account.ui.accountsafety.SetAccountFragment;
import com.nortator.games.sdk.account.ui.accountsafety.SetAccountTipFragment;
import com.nortator.games.sdk.account.ui.auth.AuthCloseTipFragment;
import com.nortator.games.sdk.account.ui.auth.AuthFragment;
import com.nortator.games.sdk.account.ui.auth.AuthResultFragment;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.ui.fragment.LoginFragment;
import com.nortator.games.sdk.account.ui.fragment.LoginSuccessFragment;
import com.nortator.games.sdk.account.ui.fragment.ModifyUserInfoFragment;
import com.nortator.games.sdk.account.ui.fragment.ModifyUserInfoTipFragment;
import com.nortator.games.sdk.account.ui.fragment.ReLoginFragment;
import com.nortator.games.sdk.account.ui.fragment.RegisterFragment;
import com.nortator.games.sdk.account.ui.fragment.ServiceErrorFragment;
import com.nortator.games.sdk.account.ui.fragment.SuitableAgeFragment;
import com.nortator.games.sdk.account.ui.tip.LoginFreezeFragment;
import com.nortator.games.sdk.account.ui.tip.PasswordErrorTip;
import com.nortator.games.sdk.account.ui.tip.TipFragment;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.base.BaseActivity;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 描述:多乐sdk账号模块跳转界面
 */
public class AccountActivity extends BaseActivity implements FragmentHandleAble {

    /**
     * True from the moment showLoading adds the loading page until dismissLoading or onDestroy
     * clears it; it blocks a second showLoading and stops onNewIntent from replacing loadingDialog
     * while it is on screen.
     */
    private boolean isShowLoading = false;
    /**
     * Static, so one listener serves every instance of this activity; it must be registered before
     * the real-name flow ends, and while it is null realNameResult drops the result.
     */
    private static OnRealNameCallback onRealNameCallback;
    /**
     * Static like the real-name listener; while it is null modifyUserNickSuccess only logs.
     */
    private static OnUserInfoCallback onUserInfoCallback;
    /**
     * The one loading page shown by showLoading and reused by the "LOADING" tag; it is also passed
     * to the login plugins so they can drive it.
     */
    private LoadingDialogFragment loadingDialog;
    /**
     * Holds the "LOGIN_PARAMS" bundle of the latest intent; the webcast login tags in switchDialog
     * read it instead of the bundle passed to switchDialog.
     */
    private Bundle loginBundle;
    /**
     * Lets the "TIP_RE_LOGIN" tag try a silent re-login once per activity instance before it falls
     * back to showing the re-login page.
     */
    private boolean isFirstAccountAutoLogin = true;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent returns this one rather than the launch
        // intent.
        setIntent(intent);
        // Each new intent gets its own loading page instance, unless one is still shown: that one
        // stays, so dismissLoading can still hide it.
        if (!isShowLoading) {
            loadingDialog = new LoadingDialogFragment();
        }
        if (intent != null) {
            PlatformLog.i("AccountActivity-onNewIntent()");
            loginBundle = intent.getBundleExtra("LOGIN_PARAMS");
            if (loginBundle != null) {
                String loginPage = loginBundle.getString("LOGIN_PAGE", "");
                // Unlike onCreate, only "COMMON_RE_LOGIN" goes straight to a login call here;
                // every other page name goes to switchDialog. For example, "COMMON_LOGIN" reaches
                // LoginCommon.login in onCreate but here falls through switchDialog's default case
                // to LoginCommon.switchDialog.
                if ("COMMON_RE_LOGIN".equals(loginPage)) {
                    LoginCommon.getInstance().login(this, loadingDialog, loginBundle, this);
                } else {
                    switchDialog(loginPage, loginBundle);
                }
            }
        } else {
            PlatformLog.i("AccountActivity-onNewIntent(),intent为空");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any login call because the calls below take this instance to show their
        // progress.
        loadingDialog = new LoadingDialogFragment();
        loginBundle = getIntent().getBundleExtra("LOGIN_PARAMS");
        if (loginBundle != null) {
            final String loginPage = loginBundle.getString("LOGIN_PAGE", "");
            PlatformLog.d("AccountActivity--->loginBundle=" + loginBundle.toString());
            int loginTypeIndex = -1;
            // Maps the page name to an index from 0 to 5; any other name keeps -1 and falls to the
            // default branch below, which opens that name as a page.
            switch (loginPage) {
                case "AUTO_LOGIN"://自动登录
                    loginTypeIndex = 0;
                    break;
                case "COMMON_AUTO_LOGIN"://账号自动登录
                    loginTypeIndex = 1;
                    break;
                case "COMMON_RE_LOGIN"://账号重新登录
                    loginTypeIndex = 2;
                    break;
                case "COMMON_LOGIN"://账号手动登录
                    loginTypeIndex = 3;
                    break;
                case "CHANNEL_GUEST_LOGIN"://非多乐账号游客登录
                    loginTypeIndex = 4;
                    break;
                case "CHANNEL_LOGIN"://非多乐账号手动登录
                    loginTypeIndex = 5;
                    break;
                default:
                    break;
            }
            switch (loginTypeIndex) {
                case 0:
                    // For these three stored login types the landing page is shown first, without
                    // the privacy prompt, while the auto login runs.
                    if (AccConfig.nowLoginType == 1 || AccConfig.nowLoginType == 5 || AccConfig.nowLoginType == 2) {
                        updateLandingState(false);
                    }
                    AccountNetwork.getInstance().autoLogin(this, loadingDialog, loginBundle, this, new OnRequestCallback<LoginBean>() {
                        @Override
                        public void onRequestSuccess(LoginBean result, Bundle bundle) {

                        }

                        @Override
                        public void onRequestFailed(int errorCode, String message) {
                            PlatformLog.e("自动登录失败:" + (TextUtils.isEmpty(message) ? "" : message) + ",errorCode:" + errorCode);
                            // On failure the landing page is shown, with the privacy prompt for
                            // any error code except -124.
                            boolean isShowPrivacy = errorCode != -124;
                            updateLandingState(isShowPrivacy);
                        }
                    });
                    break;
                // Shows the landing page without the privacy prompt before the account auto login
                // starts.
                case 1:
                    updateLandingState(false);
                    LoginCommon.getInstance().login(this, loadingDialog, loginBundle, this);
                    break;
                case 2:
                case 3:
                    LoginCommon.getInstance().login(this, loadingDialog, loginBundle, this);
                    break;
                case 4:
                    // Passes null as the loading page, so this guest login does not get the
                    // activity's loading page; a failure closes the activity.
                    LoginGuest.getInstance().guestLogin(this, null, loginBundle, this, new OnRequestCallback() {
                        @Override
                        public void onRequestSuccess(Object result, Bundle bundle) {

                        }

                        @Override
                        public void onRequestFailed(int errorCode, String message) {
                            PlatformLog.e("非多乐账号体系的游客登录失败:" + (TextUtils.isEmpty(message) ? "" : message));
                            AccountActivity.this.finishActivity();
                        }
                    });
                    break;
                case 5:
                    // AccConfig.channelAutoLogin is static and nothing in this class resets it, so
                    // only the first channel login in the process shows the landing page and
                    // starts ChannelSdk; any later one returns and leaves the activity empty.
                    if (AccConfig.channelAutoLogin) {
                        return;
                    }
                    AccConfig.channelAutoLogin = true;
                    switchDialog("LANDING", loginBundle);
                    // The channel SDK result comes back through onActivityResult below, which
                    // forwards it to ChannelSdk.
                    ChannelSdk.getInstance().login(AccountActivity.this, Account.loginCallback);
                    break;
                default:
                    switchDialog(loginPage, loginBundle);
                    break;
            }
        }
    }

    /**
     * 相应的弹窗处理
     *
     * @param id Fragment标识
     * @param saveState 保存的变量
     */
    @Override
    public void switchDialog(String id, Bundle saveState) {
        // Looks the page up by its tag first, so a page already added is reused rather than
        // stacked again.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(id);
        // A null bundle becomes an empty one, so every case below may read and write saveState.
        if (saveState == null) saveState = new Bundle();
        if (fragment == null) {//避免重复创建
            PlatformLog.d("tag = " + id);
            switch (id) {

                // Tags that only start a login call (guest, WeChat, webcast, or the default plugin
                // case) leave fragment null; it is still passed to addBeginTransaction at the end.
                case "LOGIN_SUCCESS":
                    fragment = new LoginSuccessFragment();
                    break;
                case "LANDING":
                    // Shows any pending panel message once, then clears it in the bundle so the
                    // new LoginFragment does not get it again.
                    PlatformUtils.showToast(AccountActivity.this, saveState.getString("LOGIN_PANEL_MSG", ""));
                    fragment = new LoginFragment();
                    saveState.putString("LOGIN_PANEL_MSG", "");
                    break;
                case "AUTH_REAL_NAME":
                    fragment = new AuthFragment();
                    break;
                case "REAL_NAME_RESULT":
                    fragment = new AuthResultFragment();
                    break;
                case "TIP":
                    fragment = new TipFragment();
                    break;
                case "TIP_RE_LOGIN":
                    // On the first "TIP_RE_LOGIN" of this activity, with the stored "IS_LOGIN"
                    // flag false, a re-login is tried instead of showing a page; the flag is
                    // cleared first, so any later request shows ReLoginFragment.
                    if (isFirstAccountAutoLogin && !(boolean) PlatformSharedUtils.get(AccountActivity.this, "IS_LOGIN", false)) { //首次显示且尚未登录时，先重新登录一次
                        isFirstAccountAutoLogin = false;
                        Account.getInstance().reLogin(Account.loginCallback);
                    } else {
                        fragment = new ReLoginFragment();
                    }
                    break;
                case "TIP_LOGIN_FREEZE":
                    fragment = new LoginFreezeFragment();
                    break;
                case "SAFETY_VERIFY":
                    fragment = new SafetyVerifyFragment();
                    break;
                case "TIP_CLOSE_AUTH":
                    fragment = new AuthCloseTipFragment();
                    break;
                case "REGISTER_COMMON":
                case "UPGRADE_GUEST":
                    // RegisterFragment serves both tags and reads "ACCOUNT_PAGE_TAG" to know
                    // whether it registers a new account or upgrades a guest.
                    saveState.putString("ACCOUNT_PAGE_TAG", id);//判断是升级游客还是注册
                    fragment = new RegisterFragment();
                    break;
                case "GUEST_LOGIN":
                    LoginGuest.getInstance().login(this, saveState);
                    break;
                case "PASSWORD_ERROR_TIP":
                    fragment = new PasswordErrorTip();
                    break;
                case "MODIFY_USER_INFO":
                    fragment = new ModifyUserInfoFragment();
                    break;
                case "MODIFY_USER_INFO_TIP":
                    fragment = new ModifyUserInfoTipFragment();
                    break;
                case "LOADING":
                    // Reuses the activity's loading page so that dismissLoading can later dismiss
                    // the same instance that was shown.
                    fragment = loadingDialog == null ? new LoadingDialogFragment() : loadingDialog;
                    break;
                case "WECHAT_AUTO_LOGIN":
                    updateLandingState(false);
                    LoginWeChat.login(this, this);
                    break;
                case "WEBCAST_AUTO_LOGIN":
                    updateLandingState(false);
                    LoginWebcast.getInstance().login(this, loadingDialog, loginBundle, this);
                    break;
                case "WECHAT_LOGIN":
                    LoginWeChat.login(this, this);
                    break;
                case "TIP_SERVICE_BUSY_ERROR":
                    fragment = new ServiceErrorFragment();
                    break;
                case "CHANGE_PWD":
                    fragment = new ChangePasswordFragment();
                    break;
                case "ACCOUNT_SAFETY":
                    fragment = new AccountSafetyFragment();
                    break;
                case "BIND_MOBILE":
                    fragment = new BindMobileFragment();
                    break;
                case "CHANGE_BIND_MOBILE":
                    fragment = new ChangeBindMobileFragment();
                    break;
                case "SUITABLE_AGE":
                    fragment = new SuitableAgeFragment();
                    break;
                case "WEBCAST_LOGIN":
                case "SWITCH_WEBCAST_ACCOUNT"://切换账号
                    LoginWebcast.getInstance().switchDialog(this, id, saveState);
                    break;
                case "WEBCAST_RE_LOGIN":
                    LoginWebcast.getInstance().login(this, loadingDialog, loginBundle, this);
                    break;
                case "SET_ACCOUNT_TIP":
                    fragment = new SetAccountTipFragment();
                    break;
                case "SET_ACCOUNT":
                    fragment = new SetAccountFragment();
                    break;
                // Any tag not listed here is handed to LoginCommon, which handles the platform
                // account system's own pages.
                default://其余交给多乐平台账号体系处理
                    LoginCommon.getInstance().switchDialog(this, id, saveState);
                    break;
            }
        } else {//弹窗已创建
            // An existing "TIP" page is replaced only for the two game-time error codes, so the
            // new error text is shown; for other codes the existing page is passed on unchanged.
            if ("TIP".equals(id)) {
                int errorCode = saveState.getInt("ERROR_CODE");
                if (errorCode == ErrorResult.REMAIN_GAME_TIME.getCode() || errorCode == ErrorResult.NO_GAME_TIME.getCode()) {
                    AccUtils.closeFragment(this, "TIP");
                    fragment = new TipFragment();
                }
            } else if ("LANDING".equals(id)) {
                PlatformUtils.showToast(AccountActivity.this, saveState.getString("LOGIN_PANEL_MSG", ""));
                fragment = new LoginFragment();
                saveState.putString("LOGIN_PANEL_MSG", "");
            }
        }
        AccUtils.addBeginTransaction(this, fragment, id, saveState);
    }

    /**
     * 更新登录页面
     *
     * @param isShowPrivacy 是否展示隐私弹窗
     */
    public void updateLandingState(boolean isShowPrivacy) {
        // Shows the login panel; isShowPrivacy travels in the bundle as "IS_SHOW_PRIVACY" for the
        // landing page to read.
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_SHOW_PRIVACY", isShowPrivacy);
        switchDialog("LANDING", bundle);
    }

    @Override
    public void loginSuccess(Bundle result) {
        PlatformLog.e("SDK登录成功:" + result.toString());
        // Reports the result with code 0 and the "VERIFY_TOKEN" from the result bundle before any
        // page change.
        AccUtils.loginCallback(0, result.getString("VERIFY_TOKEN"), ErrorResult.LOGIN_SUCCESS.getCode(), ErrorResult.LOGIN_SUCCESS.getMessage());
        // With the account module on, the success page is shown using the same bundle; otherwise
        // the bundle is cleared and the activity closes at once.
        if (PlatformSdk.config().isAccountEnable()) {
            switchDialog("LOGIN_SUCCESS", result);
        } else {//不开启平台
            result.clear();
            finish();
        }
    }

    @Override
    public void modifyUserNickSuccess(UserInfo userInfo) {
        PlatformLog.e("修改昵称成功");
        if (onUserInfoCallback != null)
            onUserInfoCallback.onResult(userInfo);//回调修改结果
    }

    @Override
    public void realNameResult(RealNameInfo realNameInfo) {
        if (onRealNameCallback != null)
            onRealNameCallback.onResult(realNameInfo);//回调实名结果
    }

    @Override
    public void showLoading(String tipText) {
        // Shows only when the page exists, is neither visible nor added, no loading is recorded,
        // and the activity is not closing; the text is set before the page is added.
        if (loadingDialog != null && !loadingDialog.isVisible() && !loadingDialog.isAdded() && !isShowLoading && !isFinishing()) {
            loadingDialog.setTipText(tipText);
            switchDialog("LOADING", null);
            isShowLoading = true;
        }
    }

    @Override
    public void dismissLoading() {
        // Dismisses with state loss allowed, so a call after the activity's state was saved does
        // not throw.
        if (isShowLoading && loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismissAllowingStateLoss();
            isShowLoading = false;
        }
    }

    /**
     * Left empty, so the back key never closes the account pages; closing goes through
     * finishActivity or the pages themselves.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the channel SDK, which is how its login started in
        // onCreate returns.
        ChannelSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finishActivity() {
        // The isFinishing check keeps a repeated call, such as from several failure callbacks,
        // from finishing twice.
        if (!isFinishing()) finish();
    }

    @Override
    public void onDestroy() {
        PlatformLog.d("AccountActivity onDestroy()");
        // Reset here because the loading page state cannot outlive the activity that owns it.
        isShowLoading = false;
        if (loadingDialog != null && !isFinishing() && !isDestroyed()) {
            if (loadingDialog.isVisible()) {
                loadingDialog.dismissAllowingStateLoss();
            }
            loadingDialog = null;
        }
        // Also closes the SDK-wide loading indicator, so none stays on screen after the account
        // activity is gone.
        PlatformSdk.dismissLoading();
        super.onDestroy();
    }

    /**
     * Static setter; the listener lasts beyond this activity until replaced, and each new call
     * overwrites the previous one.
     */
    public static void setOnRealNameCallback(OnRealNameCallback onRealNameCallback) {
        AccountActivity.onRealNameCallback = onRealNameCallback;
    }

    /**
     * Static setter with the same lifetime rules as the real-name listener; passing null turns
     * nickname reporting off.
     */
    public static void setOnUserInfoCallback(OnUserInfoCallback onUserInfoCallback) {
        AccountActivity.onUserInfoCallback = onUserInfoCallback;
    }
}
