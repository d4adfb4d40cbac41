package com.nortator.games.sdk.account.ui.accountsafety;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.code.Code;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 描述:为没有登录账号的账号设置登录账号和密码
 */
public class SetAccountFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_acc_form, container, false);
        final FragmentHandleAble handleAble = (FragmentHandleAble) getActivity();

        ((TextView) view.findViewById(R.id.dl_acc_form_title)).setText(R.string.dl_acc_set_account);
        final EditText accountInput = view.findViewById(R.id.dl_acc_form_first);
        accountInput.setHint(R.string.dl_acc_account_hint);
        final EditText passwordInput = view.findViewById(R.id.dl_acc_form_second);
        passwordInput.setHint(R.string.dl_acc_password_hint);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        view.findViewById(R.id.dl_acc_form_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(Code.ID_9.getId())) {
                    return;
                }
                String account = accountInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    PlatformUtils.showToast(getActivity(), getString(R.string.dl_acc_input_empty));
                    return;
                }
                AccountNetwork.getInstance().setAccount(getActivity(), account, password, new OnRequestCallback<AccountSafetyInfo>() {
                    @Override
                    public void onRequestSuccess(AccountSafetyInfo result, Bundle bundle) {
                        PlatformUtils.showToast(getActivity(), getString(R.string.dl_acc_modify_success));
                        AccountSafetyFragment.refresh(getActivity());
                        AccUtils.closeFragment(getActivity(), getTag());
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String message) {
                    }
                });
            }
        });
        view.findViewById(R.id.dl_acc_form_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccUtils.closeFragment(getActivity(), getTag());
            }
        });
        return view;
    }
}
