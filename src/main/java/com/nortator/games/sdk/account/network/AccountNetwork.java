/*
 * Sends every account request through one post pipeline. Each call adds the game id and channel to
 * its parameters, shows loading on the page handler if there is one, and parses the JSON reply. A
 * non-zero code or a parse failure goes to fail, which opens a tip page or shows a toast before
 * calling onRequestFailed. Success hands a typed value to the callback. login stacks a second
 * layer on top that parses the reply into a LoginBean, saves it, updates the login type and fills
 * the result bundle. The profile and safety calls write their parsed results to SqliteUtils before
 * the callback sees them.
 */
package com.nortator.games.sdk.account.network;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.fragment.LoadingDialogFragment;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 账号服务器请求,回调在主线程。登录成功时保存账号,bundle 带 VERIFY_TOKEN。
 * 服务器错误码在有页面处理者时打开对应的提示页,再回调 onRequestFailed。
 */
public class AccountNetwork {

    /** 服务器错误码: 登录失效、账号冻结、账号或密码错误、服务繁忙 */
    public static final int TOKEN_EXPIRED = -124, ACCOUNT_FROZEN = -125, PASSWORD_ERROR = -126, SERVICE_BUSY = -500;

    /**
     * The instance keeps no fields; each request's state lives in its own callbacks.
     */
    private static final AccountNetwork INSTANCE = new AccountNetwork();

    public static AccountNetwork getInstance() {
        return INSTANCE;
    }

    /**
     * Receives the reply's "data" object, or the whole reply when there is none. A JSONException
     * thrown here turns into a RESULT_ERROR failure.
     */
    private interface Parser<T> {
        T parse(JSONObject data) throws JSONException;
    }

    /**
     * 本地SdkToken自动登录,成功时直接交给页面处理者 loginSuccess
     */
    public void autoLogin(Activity activity, LoadingDialogFragment loadingDialog, Bundle bundle,
                          final FragmentHandleAble handler, final OnRequestCallback<LoginBean> callback) {
        // 自动登录时游戏尚未登录(TIP_RE_LOGIN 据此先静默重新登录一次)
        PlatformSharedUtils.putAndApply(activity, "IS_LOGIN", false);
        // Sends the stored SdkToken only. The loadingDialog and bundle arguments are not passed
        // on.
        login(activity, "/account/login/auto", withToken(activity), null, handler, new OnRequestCallback<LoginBean>() {
            @Override
            public void onRequestSuccess(LoginBean result, Bundle resultBundle) {
                // handler is used without a null check, so auto login needs a page handler.
                // loginSuccess runs before the caller's callback.
                handler.loginSuccess(resultBundle);
                callback.onRequestSuccess(result, resultBundle);
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
                callback.onRequestFailed(errorCode, message);
            }
        });
    }

    public void guestLogin(Activity activity, FragmentHandleAble handler, OnRequestCallback<LoginBean> callback) {
        // Sends only the game id and channel, so the resulting LoginBean has a null password.
        login(activity, "/account/login/guest", params(), null, handler, callback);
    }

    public void passLogin(Activity activity, String account, String password, FragmentHandleAble handler,
                          OnRequestCallback<LoginBean> callback) {
        // The server gets the AES-encoded password, while the plain one travels into the
        // LoginBean.
        login(activity, "/account/login/pass", accountParams(account, password), password, handler, callback);
    }

    public void register(Activity activity, String account, String password, FragmentHandleAble handler,
                         OnRequestCallback<LoginBean> callback) {
        login(activity, "/account/register", accountParams(account, password), password, handler, callback);
    }

    public void upgradeGuest(Activity activity, String account, String password, FragmentHandleAble handler,
                             OnRequestCallback<LoginBean> callback) {
        // The current SdkToken names the guest account to be turned into a regular account.
        HashMap<String, Object> params = accountParams(account, password);
        params.put("token", AccSharedUtils.getSdkToken(activity));
        login(activity, "/account/guest/upgrade", params, password, handler, callback);
    }

    public void weChatLogin(Activity activity, String code, FragmentHandleAble handler,
                            OnRequestCallback<LoginBean> callback) {
        // Sends the code from the WeChat auth response together with the configured app id.
        login(activity, "/account/login/wechat", params("code", code, "appid", PlatformSdk.config().weChatAppId()),
                null, handler, callback);
    }

    public void authCodeLogin(Activity activity, String authCode, FragmentHandleAble handler,
                              OnRequestCallback<LoginBean> callback) {
        // The auth code stands in the LoginBean's password slot.
        login(activity, "/account/login/authcode", params("authcode", authCode), authCode, handler, callback);
    }

    public void channelLogin(Activity activity, String channelUid, String session,
                             OnRequestCallback<LoginBean> callback) {
        // With no handler from the caller, loading and tip pages appear only if the activity
        // itself implements FragmentHandleAble.
        login(activity, "/account/login/channel", params("channeluid", channelUid, "session", session),
                null, handler(activity), callback);
    }

    public void realNameAuth(Activity activity, String realName, String idNumber, OnRequestCallback<RealNameInfo> callback) {
        // Only the id number is AES-encoded. The parsed status is written to the local database
        // before the callback runs.
        post(activity, "/account/realname", withToken(activity, "realname", realName, "idnumber", AESUtils.encode(idNumber)), data -> {
            RealNameInfo info = parseRealName(data);
            SqliteUtils.getInstance().updateRealNameInfo(info);
            return info;
        }, callback);
    }

    public void modifyNickName(Activity activity, String nickName, OnRequestCallback<UserInfo> callback) {
        postUserInfo(activity, "/account/user/nickname", withToken(activity, "nickname", nickName), callback);
    }

    public void modifyUserGender(Activity activity, int gender, OnRequestCallback<UserInfo> callback) {
        // gender is sent as a number, matching the int UserInfo.gender.
        postUserInfo(activity, "/account/user/gender", withToken(activity, "gender", gender), callback);
    }

    public void modifySystemAvatar(Activity activity, String avatarName, OnRequestCallback<UserInfo> callback) {
        postUserInfo(activity, "/account/user/avatar/system", withToken(activity, "avatar", avatarName), callback);
    }

    /**
     * 本地图片(Base64)上传为头像
     */
    public void uploadCustomAvatar(Activity activity, String imagePath, OnRequestCallback<UserInfo> callback) {
        String image;
        try {
            // Reads the whole file into memory. NO_WRAP keeps the Base64 text on one line.
            image = Base64.encodeToString(Files.readAllBytes(new File(imagePath).toPath()), Base64.NO_WRAP);
        } catch (Exception e) {
            // A read failure sends no request. With a null handler, fail shows a toast instead of
            // a page.
            fail(activity, null, ErrorResult.REQUEST_EXCEPTION.getCode(), "图片读取失败", null, callback);
            return;
        }
        postUserInfo(activity, "/account/user/avatar/custom", withToken(activity, "image", image), callback);
    }

    public void changePassword(Activity activity, String oldPassword, final String newPassword,
                               OnRequestCallback<String> callback) {
        // The stored password changes only if a local safety record already exists. The result is
        // the server's msg text.
        post(activity, "/account/password/change", withToken(activity, "oldpassword", AESUtils.encode(oldPassword),
                "newpassword", AESUtils.encode(newPassword)), data -> {
            AccountSafetyInfo info = SqliteUtils.getInstance().getAccSafetyInfo(null);
            if (info != null) {
                info.setPassword(newPassword);
                SqliteUtils.getInstance().updateSafetyInfo(info);
            }
            // optString gives an empty string when msg is absent, so this value is never null.
            return data.optString("msg");
        }, callback);
    }

    /**
     * 服务器以短信下发验证码,应答里没有验证码
     */
    public void sendMobileCode(Activity activity, String mobile, OnRequestCallback<String> callback) {
        post(activity, "/account/mobile/code", withToken(activity, "mobile", mobile), data -> data.optString("msg"), callback);
    }

    public void bindMobile(Activity activity, String mobile, String code, OnRequestCallback<AccountSafetyInfo> callback) {
        // A null new password keeps the locally stored password as it is.
        post(activity, "/account/mobile/bind", withToken(activity, "mobile", mobile, "code", code),
                data -> saveSafetyInfo(data, null), callback);
    }

    /**
     * 验证已绑定的手机,成功时得到更换手机用的一次性凭证
     */
    public void safetyVerify(Activity activity, String mobile, String code, OnRequestCallback<String> callback) {
        // A reply without "ticket" fails as RESULT_ERROR rather than passing on an empty ticket.
        post(activity, "/account/safety/verify", withToken(activity, "mobile", mobile, "code", code),
                data -> data.getString("ticket"), callback);
    }

    public void changeBindMobile(Activity activity, String ticket, String newMobile, String code,
                                 OnRequestCallback<AccountSafetyInfo> callback) {
        post(activity, "/account/mobile/change", withToken(activity, "ticket", ticket, "mobile", newMobile, "code", code),
                data -> saveSafetyInfo(data, null), callback);
    }

    public void setAccount(Activity activity, String account, final String password,
                           OnRequestCallback<AccountSafetyInfo> callback) {
        HashMap<String, Object> params = accountParams(account, password);
        params.put("token", AccSharedUtils.getSdkToken(activity));
        // Unlike bindMobile, this stores the new password in the local safety record.
        post(activity, "/account/set", params, data -> saveSafetyInfo(data, password), callback);
    }

    public void getUnregisterUrl(Activity activity, OnRequestCallback<String> callback) {
        // getString makes the url required; without it the callback gets RESULT_ERROR.
        post(activity, "/account/url/unregister", withToken(activity), data -> data.getString("url"), callback);
    }

    public void getFeedbackUrl(Activity activity, OnRequestCallback<String> callback) {
        post(activity, "/account/url/feedback", withToken(activity), data -> data.getString("url"), callback);
    }

    /**
     * The parser requires token, uid, loginType, userInfo and realNameInfo. If any is missing, the
     * login fails as RESULT_ERROR and nothing is saved.
     */
    private void login(final Activity activity, String path, HashMap<String, Object> params, final String password,
                       FragmentHandleAble handler, final OnRequestCallback<LoginBean> callback) {
        post(activity, path, params, handler, data -> {
            // Decrypts the "token" field in place, so it must run before the token is read.
            HttpUtils.DecryptJson(data, new ArrayList<>(Collections.singletonList("token")));
            LoginBean bean = new LoginBean();
            bean.setToken(data.getString("token"));
            bean.setUid(data.getString("uid"));
            bean.setAccount(data.optString("account"));
            bean.setPassword(password);
            bean.setLoginType(data.getInt("loginType"));
            bean.setNew(data.optBoolean("isNew"));
            bean.setMobile(data.optString("mobile"));
            bean.setUserInfo(parseUserInfo(data.getJSONObject("userInfo")));
            bean.setRealNameInfo(parseRealName(data.getJSONObject("realNameInfo")));
            return bean;
        }, new OnRequestCallback<LoginBean>() {
            @Override
            public void onRequestSuccess(LoginBean bean, Bundle bundle) {
                // Saves the login, then persists and publishes the login type, and only then calls
                // back, so the caller sees the new state.
                SqliteUtils.getInstance().saveLogin(bean);
                AccSharedUtils.setLoginType(activity, bean.getLoginType());
                AccConfig.nowLoginType = bean.getLoginType();
                // Adds VERIFY_TOKEN, LOGIN_ACCOUNT and NICK_NAME to the fresh bundle that post
                // created.
                bundle.putString("VERIFY_TOKEN", bean.getToken());
                bundle.putString("LOGIN_ACCOUNT", bean.getAccount());
                bundle.putString("NICK_NAME", bean.getUserInfo().getNickName());
                callback.onRequestSuccess(bean, bundle);
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
                callback.onRequestFailed(errorCode, message);
            }
        });
    }

    private <T> void post(Activity activity, String path, HashMap<String, Object> params, Parser<T> parser,
                          OnRequestCallback<T> callback) {
        // The page handler is taken from the activity itself, so a plain activity gets no loading
        // and no tip pages.
        post(activity, path, params, handler(activity), parser, callback);
    }

    private <T> void post(final Activity activity, String path, HashMap<String, Object> params,
                          final FragmentHandleAble handler, final Parser<T> parser, final OnRequestCallback<T> callback) {
        // Writes into the caller's map, so every request carries gameid and channel.
        params.put("gameid", PlatformSdk.config().gameId());
        params.put("channel", PlatformSdk.config().channel());
        // The URL is the base URL plus the path, e.g. base + "/account/login/guest".
        HttpOption option = new HttpOption.Builder()
                .setUrl(HttpRequest.getInstance().getBaseUrl() + path)
                .setHeaders(HttpUtils.setEncodeHeaders("deviceid"))
                .build();
        // Paired with dismissLoading in onFinish.
        if (handler != null) {
            handler.showLoading("加载中...");
        }
        HttpRequest.getInstance().request(handler == null, false, option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                T value;
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.optJSONObject("data");
                    // The "data" object goes to fail so tip pages can read values such as count.
                    if (json.getInt("code") != 0) {
                        fail(activity, handler, json.getInt("code"), json.optString("msg"), data, callback);
                        return;
                    }
                    // Example: {"code":0,"msg":"ok"} has no data, so the parser gets the whole
                    // reply and sendMobileCode reads "ok" from it.
                    value = parser.parse(data == null ? json : data);
                } catch (JSONException e) {
                    fail(activity, handler, ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR.getMessage(), null, callback);
                    return;
                }
                // Each success gets a new empty bundle. Only login fills it.
                callback.onRequestSuccess(value, new Bundle());
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // Example: 503 becomes SERVICE_BUSY (-500) with the original message, which opens
                // the busy page. 404 becomes the generic REQUEST_EXCEPTION.
                if (errorCode >= 500) {
                    fail(activity, handler, SERVICE_BUSY, message, null, callback);
                } else {
                    fail(activity, handler, ErrorResult.REQUEST_EXCEPTION.getCode(), ErrorResult.REQUEST_EXCEPTION.getMessage(), null, callback);
                }
            }

            @Override
            public void onFinish() {
                if (handler != null) {
                    handler.dismissLoading();
                }
            }
        });
    }

    /**
     * 有页面处理者时打开错误码对应的提示页,否则提示错误文字
     */
    private static <T> void fail(Activity activity, FragmentHandleAble handler, int code, String message,
                                 JSONObject data, OnRequestCallback<T> callback) {
        // Example: code -125 picks TIP_LOGIN_FREEZE. An unmapped code such as -1 has no page, so a
        // toast is shown instead.
        String page = null;
        Bundle bundle = new Bundle();
        bundle.putInt("ERROR_CODE", code);
        bundle.putString("ERROR_MSG", message);
        if (code == ErrorResult.NO_GAME_TIME.getCode() || code == ErrorResult.REMAIN_GAME_TIME.getCode()) {
            page = "TIP";
            // Time-limit tips get the count from the reply data, or 0 when there is none.
            bundle.putInt("COUNT", data == null ? 0 : data.optInt("count"));
        } else if (code == TOKEN_EXPIRED) {
            page = "TIP_RE_LOGIN";
        } else if (code == ACCOUNT_FROZEN) {
            page = "TIP_LOGIN_FREEZE";
        } else if (code == PASSWORD_ERROR) {
            page = "PASSWORD_ERROR_TIP";
        } else if (code == SERVICE_BUSY) {
            page = "TIP_SERVICE_BUSY_ERROR";
        }
        // A toast is skipped while the activity is finishing. An empty message is replaced with
        // the generic REQUEST_EXCEPTION text.
        if (handler != null && page != null) {
            handler.switchDialog(page, bundle);
        } else if (!activity.isFinishing()) {
            PlatformUtils.showToast(activity, TextUtils.isEmpty(message) ? ErrorResult.REQUEST_EXCEPTION.getMessage() : message);
        }
        // The callback always runs, after the page or toast.
        callback.onRequestFailed(code, message);
    }

    private void postUserInfo(Activity activity, String path, HashMap<String, Object> params,
                              OnRequestCallback<UserInfo> callback) {
        // The local user record is updated before the callback gets the parsed profile.
        post(activity, path, params, data -> {
            UserInfo info = parseUserInfo(data);
            SqliteUtils.getInstance().updateUserInfo(info);
            return info;
        }, callback);
    }

    private static FragmentHandleAble handler(Activity activity) {
        return activity instanceof FragmentHandleAble ? (FragmentHandleAble) activity : null;
    }

    private static HashMap<String, Object> params(Object... keyValues) {
        HashMap<String, Object> params = new HashMap<>();
        // keyValues alternates String keys and values and must have an even length. Example:
        // ("authcode", c) yields one entry.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    private static HashMap<String, Object> withToken(Activity activity, Object... keyValues) {
        HashMap<String, Object> params = params(keyValues);
        // The stored SdkToken is put in last, so it overrides any "token" passed in keyValues.
        params.put("token", AccSharedUtils.getSdkToken(activity));
        return params;
    }

    private static HashMap<String, Object> accountParams(String account, String password) {
        // Only the password is AES-encoded; the account is sent as typed.
        return params("account", account, "password", AESUtils.encode(password));
    }

    /**
     * 账号和手机以服务器应答为准;密码服务器不下发,设置了新密码时保存新密码
     */
    private static AccountSafetyInfo saveSafetyInfo(JSONObject data, String newPassword) throws JSONException {
        // Reuses the stored record so a password the server doesn't send survives the update.
        AccountSafetyInfo info = SqliteUtils.getInstance().getAccSafetyInfo(null);
        if (info == null) {
            info = new AccountSafetyInfo();
        }
        // The account is required in the reply; the mobile becomes an empty string when absent.
        info.setLoginAccount(data.getString("account"));
        info.setMobile(data.optString("mobile"));
        if (newPassword != null) {
            info.setPassword(newPassword);
        }
        SqliteUtils.getInstance().updateSafetyInfo(info);
        return info;
    }

    private static UserInfo parseUserInfo(JSONObject json) throws JSONException {
        UserInfo info = new UserInfo();
        info.setUid(json.getString("uid"));
        info.setNickName(json.optString("nickName"));
        info.setGender(json.optInt("gender"));
        info.setAvatar(json.optString("avatar"));
        info.setAccount(json.optString("account"));
        return info;
    }

    private static RealNameInfo parseRealName(JSONObject json) throws JSONException {
        RealNameInfo info = new RealNameInfo();
        // getLong makes status required; age and the strings fall back to 0 and an empty string.
        info.setStatus(json.getLong("status"));
        info.setAge(json.optInt("age"));
        info.setRealName(json.optString("realName"));
        info.setIdNumber(json.optString("idNumber"));
        return info;
    }
}
