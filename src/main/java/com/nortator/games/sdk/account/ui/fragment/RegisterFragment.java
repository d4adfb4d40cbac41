/*
 * Builds one account form that either registers a new account or upgrades a guest, with the mode
 * read once from the arguments and captured by the click listeners. The submit button is
 * throttled, checks that both fields are filled, then calls the matching AccountNetwork method. On
 * success the login bundle goes straight to the host through FragmentHandleAble, so registering
 * also logs the user in. In upgrade mode the back button finishes the whole host activity.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.code.Code;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 描述:注册通行证账号 (REGISTER_COMMON) 或游客升级 (UPGRADE_GUEST), 由 ACCOUNT_PAGE_TAG 区分; 成功即登录
 */
public class RegisterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Upgrade mode needs both an arguments bundle and ACCOUNT_PAGE_TAG equal to UPGRADE_GUEST;
        // no arguments or any other value, null included, gives register mode.
        final boolean isUpgrade = getArguments() != null && "UPGRADE_GUEST".equals(getArguments().getString("ACCOUNT_PAGE_TAG"));
        // The host activity must implement FragmentHandleAble, or this cast throws
        // ClassCastException when the view is created.
        final FragmentHandleAble handleAble = (FragmentHandleAble) getActivity();
        View view = PageUtils.formView(this, inflater, container, isUpgrade ? R.string.dl_acc_upgrade_title : R.string.dl_acc_register_title);
        final EditText account = PageUtils.input(view, R.id.dl_acc_form_first, R.string.dl_acc_account_hint, InputType.TYPE_CLASS_TEXT);
        final EditText password = PageUtils.input(view, R.id.dl_acc_form_second, R.string.dl_acc_password_hint, PageUtils.PASSWORD);

        Button submit = view.findViewById(R.id.dl_acc_form_submit);
        submit.setText(isUpgrade ? R.string.dl_acc_upgrade_submit : R.string.dl_acc_register_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ButtonUtils reports as a fast repeat for this id is ignored, so a
                // double tap does not send two requests.
                if (ButtonUtils.isFastDoubleClick(Code.ID_8.getId())) {
                    return;
                }
                String name = PageUtils.text(account);
                String pwd = PageUtils.text(password);
                // An empty account or password stops here with a toast and sends nothing.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
                    PlatformUtils.showToast(getActivity(), getString(R.string.dl_acc_input_empty));
                    return;
                }
                // 失败由 AccountNetwork 提示
                OnRequestCallback<LoginBean> callback = new OnRequestCallback<LoginBean>() {
                    @Override
                    public void onRequestSuccess(LoginBean result, Bundle bundle) {
                        handleAble.loginSuccess(bundle);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String message) {
                    }
                };
                if (isUpgrade) {
                    AccountNetwork.getInstance().upgradeGuest(getActivity(), name, pwd, handleAble, callback);
                } else {
                    AccountNetwork.getInstance().register(getActivity(), name, pwd, handleAble, callback);
                }
            }
        });
        if (isUpgrade) {
            // 升级页直接从游戏打开, 下面没有着陆页
            view.findViewById(R.id.dl_acc_form_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAble.finishActivity();
                }
            });
        }
        return view;
    }
}
