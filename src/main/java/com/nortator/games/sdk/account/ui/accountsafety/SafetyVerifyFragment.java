/*
 * Second-step check before changing the bound phone. It shows the masked number from the MOBILE
 * argument and lets AccountSafetyFragment.setUpSendCode wire up code sending for that same number.
 * The typed code goes to AccountNetwork.safetyVerify. On success only the ticket the server
 * returns is carried forward: this page is closed and CHANGE_BIND_MOBILE is opened with the ticket
 * under TICKET.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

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
import com.nortator.games.sdk.account.code.Code;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.ui.fragment.PageUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 描述:安全验证, 用已绑定的手机 (MOBILE) 收验证码; 通过后带 TICKET 打开更换手机页
 */
public class SafetyVerifyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments and a missing MOBILE key both give an empty string, so maskMobile and
        // the network calls never receive null.
        final String mobile = getArguments() == null ? "" : getArguments().getString("MOBILE", "");
        View view = PageUtils.formView(this, inflater, container, R.string.dl_acc_safety_verify_title);
        TextView message = view.findViewById(R.id.dl_acc_form_message);
        message.setText(getString(R.string.dl_acc_safety_verify_message, AccountSafetyFragment.maskMobile(mobile)));
        message.setVisibility(View.VISIBLE);
        final EditText codeInput = PageUtils.input(view, R.id.dl_acc_form_second, R.string.dl_acc_code_hint, InputType.TYPE_CLASS_NUMBER);
        AccountSafetyFragment.setUpSendCode(this, view, null, mobile);
        Button next = view.findViewById(R.id.dl_acc_form_submit);
        next.setText(R.string.dl_acc_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = PageUtils.text(codeInput);
                // The double-click guard runs after the code is read but before validation, so a
                // fast second tap is dropped even when the field is empty.
                if (ButtonUtils.isFastDoubleClick(Code.ID_9.getId())) {
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    PlatformUtils.showToast(getActivity(), getString(R.string.dl_acc_code_hint));
                    return;
                }
                AccountNetwork.getInstance().safetyVerify(getActivity(), mobile, code, new OnRequestCallback<String>() {
                    @Override
                    public void onRequestSuccess(String ticket, Bundle bundle) {
                        // This page is closed first, then the change page is opened with the
                        // ticket as its only argument.
                        AccUtils.closeFragment(getActivity(), getTag());
                        Bundle next = new Bundle();
                        next.putString("TICKET", ticket);
                        ((FragmentHandleAble) getActivity()).switchDialog("CHANGE_BIND_MOBILE", next);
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
