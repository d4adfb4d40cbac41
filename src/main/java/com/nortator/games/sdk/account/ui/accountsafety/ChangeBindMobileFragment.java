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
 * 描述:更换绑定手机; 先经安全验证 (SAFETY_VERIFY) 拿到 TICKET, 再填新手机号和验证码
 */
public class ChangeBindMobileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_acc_form, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final String ticket = args.getString("TICKET", "");
        final FragmentHandleAble handleAble = (FragmentHandleAble) getActivity();

        ((TextView) view.findViewById(R.id.dl_acc_form_title)).setText(R.string.dl_acc_change_mobile);
        final EditText mobileInput = view.findViewById(R.id.dl_acc_form_first);
        mobileInput.setHint(R.string.dl_acc_new_mobile_hint);
        mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
        final EditText codeInput = view.findViewById(R.id.dl_acc_form_second);
        codeInput.setHint(R.string.dl_acc_code_hint);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        AccountSafetyFragment.setUpSendCode(this, view.findViewById(R.id.dl_acc_form_send), mobileInput, null);

        view.findViewById(R.id.dl_acc_form_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(Code.ID_9.getId())) {
                    return;
                }
                String mobile = mobileInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
                    PlatformUtils.showToast(getActivity(), getString(R.string.dl_acc_input_empty));
                    return;
                }
                AccountNetwork.getInstance().changeBindMobile(getActivity(), ticket, mobile, code, new OnRequestCallback<AccountSafetyInfo>() {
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
