/*
 * Form that gives an account with no login name one. It collects an account name and a masked
 * password, checks that both are present, and sends them to AccountNetwork.setAccount. On success
 * it hands this page to AccountSafetyFragment.done; the returned AccountSafetyInfo is not read
 * here.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.code.Code;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.ui.fragment.PageUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 描述:为没有登录账号的账号设置登录账号和密码
 */
public class SetAccountFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = PageUtils.formView(this, inflater, container, R.string.dl_acc_set_account);
        final EditText accountInput = PageUtils.input(view, R.id.dl_acc_form_first, R.string.dl_acc_account_hint, InputType.TYPE_CLASS_TEXT);
        // PageUtils.PASSWORD combines the text class with the password variation, so the second
        // field masks what is typed.
        final EditText passwordInput = PageUtils.input(view, R.id.dl_acc_form_second, R.string.dl_acc_password_hint, PageUtils.PASSWORD);
        view.findViewById(R.id.dl_acc_form_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed by PageUtils.text, so a field holding only spaces counts
                // as empty below.
                String account = PageUtils.text(accountInput);
                String password = PageUtils.text(passwordInput);
                // Fast repeat taps are dropped before the empty check, using the same guard id as
                // the safety-verify page.
                if (ButtonUtils.isFastDoubleClick(Code.ID_9.getId())) {
                    return;
                }
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    PlatformUtils.showToast(getActivity(), getString(R.string.dl_acc_input_empty));
                    return;
                }
                AccountNetwork.getInstance().setAccount(getActivity(), account, password, new OnRequestCallback<AccountSafetyInfo>() {
                    @Override
                    public void onRequestSuccess(AccountSafetyInfo result, Bundle bundle) {
                        // SetAccountFragment.this is needed because inside the callback, this
                        // refers to the anonymous OnRequestCallback.
                        AccountSafetyFragment.done(SetAccountFragment.this);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String message) {
                    }
                });
            }
        });
        return view;
    }
}
