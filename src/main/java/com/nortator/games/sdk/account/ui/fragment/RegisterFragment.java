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
import android.widget.TextView;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.code.Code;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 描述:注册通行证账号 (REGISTER_COMMON) 或游客升级 (UPGRADE_GUEST), 由 ACCOUNT_PAGE_TAG 区分; 成功即登录
 */
public class RegisterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_acc_form, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final boolean isUpgrade = "UPGRADE_GUEST".equals(args.getString("ACCOUNT_PAGE_TAG"));
        final FragmentHandleAble handleAble = (FragmentHandleAble) getActivity();

        ((TextView) view.findViewById(R.id.dl_acc_form_title)).setText(isUpgrade ? R.string.dl_acc_upgrade_title : R.string.dl_acc_register_title);
        final EditText account = view.findViewById(R.id.dl_acc_form_first);
        account.setHint(R.string.dl_acc_account_hint);
        final EditText password = view.findViewById(R.id.dl_acc_form_second);
        password.setHint(R.string.dl_acc_password_hint);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        Button submit = view.findViewById(R.id.dl_acc_form_submit);
        submit.setText(isUpgrade ? R.string.dl_acc_upgrade_submit : R.string.dl_acc_register_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(Code.ID_8.getId())) {
                    return;
                }
                String name = account.getText().toString().trim();
                String pwd = password.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
                    PlatformUtils.showToast(getActivity(), getString(R.string.dl_acc_input_empty));
                    return;
                }
                OnRequestCallback<LoginBean> callback = new OnRequestCallback<LoginBean>() {
                    @Override
                    public void onRequestSuccess(LoginBean result, Bundle bundle) {
                        handleAble.loginSuccess(bundle);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String message) {
                        // 失败由 AccountNetwork 提示 (toast 或提示页)
                    }
                };
                if (isUpgrade) {
                    AccountNetwork.getInstance().upgradeGuest(getActivity(), name, pwd, handleAble, callback);
                } else {
                    AccountNetwork.getInstance().register(getActivity(), name, pwd, handleAble, callback);
                }
            }
        });
        view.findViewById(R.id.dl_acc_form_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 升级页直接从游戏打开, 下面没有着陆页
                if (isUpgrade) {
                    handleAble.finishActivity();
                } else {
                    AccUtils.closeFragment(getActivity(), getTag());
                }
            }
        });
        return view;
    }
}
