/*
 * A password change form with old, new and confirm fields built from PageUtils. The submit handler
 * drops fast repeat taps, requires the old and new passwords, and requires the confirmation to
 * equal the new one. Only then does it call AccountNetwork.changePassword. Success goes to
 * AccountSafetyFragment.done, which refreshes the safety page and closes this one.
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
import com.nortator.games.sdk.account.code.Code;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.ui.fragment.PageUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 描述:修改密码, 原密码 + 两次新密码
 */
public class ChangePasswordFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = PageUtils.formView(this, inflater, container, R.string.dl_acc_change_pwd);
        final EditText oldInput = PageUtils.input(view, R.id.dl_acc_form_first, R.string.dl_acc_old_pwd_hint, PageUtils.PASSWORD);
        final EditText newInput = PageUtils.input(view, R.id.dl_acc_form_second, R.string.dl_acc_new_pwd_hint, PageUtils.PASSWORD);
        final EditText confirmInput = PageUtils.input(view, R.id.dl_acc_form_third, R.string.dl_acc_confirm_pwd_hint, PageUtils.PASSWORD);
        view.findViewById(R.id.dl_acc_form_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = PageUtils.text(oldInput);
                String newPassword = PageUtils.text(newInput);
                // Uses the same Code.ID_9 id as the bind-mobile submit.
                if (ButtonUtils.isFastDoubleClick(Code.ID_9.getId())) {
                    return;
                }
                // The confirm field is not checked for emptiness here; the equality test below
                // covers it, e.g. new "abc" with an empty confirm gives the not-same toast.
                if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
                    PlatformUtils.showToast(getActivity(), getString(R.string.dl_acc_input_empty));
                    return;
                }
                if (!newPassword.equals(PageUtils.text(confirmInput))) {
                    PlatformUtils.showToast(getActivity(), getString(R.string.dl_acc_pwd_not_same));
                    return;
                }
                AccountNetwork.getInstance().changePassword(getActivity(), oldPassword, newPassword, new OnRequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String result, Bundle bundle) {
                        // On success this page closes and the safety page re-reads storage.
                        AccountSafetyFragment.done(ChangePasswordFragment.this);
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
