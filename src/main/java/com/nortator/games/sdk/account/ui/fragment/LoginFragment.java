/*
 * Login landing page built from one layout that holds a list of login choices, a pass-account form
 * and a privacy overlay. onCreateView shows only the choices AccConfig reports as present, and
 * uses the arguments to decide whether the form, the close button and the privacy overlay are
 * visible. This fragment is the click listener of every button. onClick switches between the
 * choices and the form locally or asks the host activity to open another page; only the password
 * form calls the network itself, through passLogin.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.code.Code;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 描述:着陆页 (LANDING), 列出已接入的登录方式; LOGIN_MODE 为 COMMON 时 (LoginCommon 的 COMMON_LOGIN) 直接显示通行证登录表单。
 * IS_SHOW_PRIVACY 时先弹出隐私协议, IS_LOGIN (已登录, 切换账号) 时可直接关闭
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

    private FragmentHandleAble handleAble;
    private View choicesView;
    private View formView;
    private View privacyView;
    private EditText accountInput;
    private EditText passwordInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_acc_login, container, false);
        // A missing argument bundle is replaced by an empty one, so every flag below falls back to
        // false and every string to null or its given default.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        handleAble = (FragmentHandleAble) getActivity();
        choicesView = view.findViewById(R.id.dl_acc_login_choices);
        formView = view.findViewById(R.id.dl_acc_login_form);
        privacyView = view.findViewById(R.id.dl_acc_login_privacy);
        accountInput = view.findViewById(R.id.dl_acc_login_account);
        passwordInput = view.findViewById(R.id.dl_acc_login_password);

        // 只显示已接入的登录方式
        setUp(view, R.id.dl_acc_login_common, AccConfig.commonExists());
        setUp(view, R.id.dl_acc_login_wechat, AccConfig.wechatExists());
        setUp(view, R.id.dl_acc_login_webcast, AccConfig.webcastExists());
        setUp(view, R.id.dl_acc_login_guest, AccConfig.guestExists());
        setUp(view, R.id.dl_acc_login_close, args.getBoolean("IS_LOGIN"));
        // In COMMON mode the form is shown at once and its back button is hidden, so there is no
        // way back to the choices list.
        boolean commonMode = "COMMON".equals(args.getString("LOGIN_MODE"));
        setUp(view, R.id.dl_acc_login_back, !commonMode);
        // These buttons are always visible; setUp is still used so that they get this fragment as
        // their click listener.
        setUp(view, R.id.dl_acc_login_submit, true);
        setUp(view, R.id.dl_acc_login_register, true);
        setUp(view, R.id.dl_acc_login_privacy_agree, true);
        setUp(view, R.id.dl_acc_login_privacy_disagree, true);

        accountInput.setText(args.getString("LOGIN_ACCOUNT", ""));
        showForm(commonMode);
        // The privacy overlay is set independently of showForm, and only the agree and disagree
        // buttons hide it again.
        privacyView.setVisibility(args.getBoolean("IS_SHOW_PRIVACY") ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Every id passed here must exist in the layout, since the view found is used without a null
     * check.
     */
    private void setUp(View view, int id, boolean isShow) {
        View button = view.findViewById(id);
        button.setVisibility(isShow ? View.VISIBLE : View.GONE);
        button.setOnClickListener(this);
    }

    /**
     * Form and choices always have opposite visibility, so exactly one of the two is showing.
     */
    private void showForm(boolean isShow) {
        formView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        choicesView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dl_acc_login_privacy_agree) {
            privacyView.setVisibility(View.GONE);
        } else if (id == R.id.dl_acc_login_privacy_disagree) {
            // 不同意协议则无法登录
            AccUtils.loginFail();
            handleAble.finishActivity();
        } else if (id == R.id.dl_acc_login_close) {
            handleAble.finishActivity();
        } else if (id == R.id.dl_acc_login_common) {
            showForm(true);
        } else if (id == R.id.dl_acc_login_back) {
            showForm(false);
        } else if (id == R.id.dl_acc_login_register) {
            handleAble.switchDialog("REGISTER_COMMON", null);
        } else if (ButtonUtils.isFastDoubleClick(Code.ID_3.getId())) {
            return;
        } else if (id == R.id.dl_acc_login_guest) {
            handleAble.switchDialog("GUEST_LOGIN", null);
        } else if (id == R.id.dl_acc_login_wechat) {
            handleAble.switchDialog("WECHAT_LOGIN", null);
        } else if (id == R.id.dl_acc_login_webcast) {
            // 有登录过的授权码账号时先列出供切换, 没有时 LoginWebcast 打开授权码输入页
            handleAble.switchDialog("SWITCH_WEBCAST_ACCOUNT", null);
        } else if (id == R.id.dl_acc_login_submit) {
            passLogin();
        }
    }

    private void passLogin() {
        // Reads and trims both fields the same way PageUtils.text does, so whitespace-only input
        // is rejected as empty.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            PlatformUtils.showToast(getActivity(), getString(R.string.dl_acc_input_empty));
            return;
        }
        // handleAble is passed along with the callback. On success, the bundle from the request
        // goes straight to loginSuccess and the LoginBean is not read.
        AccountNetwork.getInstance().passLogin(getActivity(), account, password, handleAble, new OnRequestCallback<LoginBean>() {
            @Override
            public void onRequestSuccess(LoginBean result, Bundle bundle) {
                handleAble.loginSuccess(bundle);
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
                // 密码错误等由 AccountNetwork 打开对应提示页
            }
        });
    }
}
