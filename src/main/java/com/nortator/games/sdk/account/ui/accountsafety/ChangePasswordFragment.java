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
import com.nortator.games.sdk.account.code.Code;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 描述:修改密码, 原密码 + 两次新密码
 */
public class ChangePasswordFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_acc_form, container, false);
        final FragmentHandleAble handleAble = (FragmentHandleAble) getActivity();
        int passwordType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

        ((TextView) view.findViewById(R.id.dl_acc_form_title)).setText(R.string.dl_acc_change_pwd);
        final EditText oldInput = view.findViewById(R.id.dl_acc_form_first);
        oldInput.setHint(R.string.dl_acc_old_pwd_hint);
        oldInput.setInputType(passwordType);
        final EditText newInput = view.findViewById(R.id.dl_acc_form_second);
        newInput.setHint(R.string.dl_acc_new_pwd_hint);
        newInput.setInputType(passwordType);
        final EditText confirmInput = view.findViewById(R.id.dl_acc_form_third);
        confirmInput.setHint(R.string.dl_acc_confirm_pwd_hint);
        confirmInput.setInputType(passwordType);
        confirmInput.setVisibility(View.VISIBLE);

        view.findViewById(R.id.dl_acc_form_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(Code.ID_9.getId())) {
                    return;
                }
                String oldPassword = oldInput.getText().toString().trim();
                String newPassword = newInput.getText().toString().trim();
                if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
                    PlatformUtils.showToast(getActivity(), getString(R.string.dl_acc_input_empty));
                    return;
                }
                if (!newPassword.equals(confirmInput.getText().toString().trim())) {
                    PlatformUtils.showToast(getActivity(), getString(R.string.dl_acc_pwd_not_same));
                    return;
                }
                AccountNetwork.getInstance().changePassword(getActivity(), oldPassword, newPassword, new OnRequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String result, Bundle bundle) {
                        PlatformUtils.showToast(getActivity(), getString(R.string.dl_acc_modify_success));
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
