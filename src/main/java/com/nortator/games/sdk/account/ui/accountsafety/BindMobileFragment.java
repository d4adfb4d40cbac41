/*
 * A mobile-binding form built from the shared PageUtils layout: a mobile field, a code field with
 * a send-code button, and a submit button. Submit ignores taps that isFastDoubleClick reports,
 * requires both fields, then calls submit, and on success hands over to
 * AccountSafetyFragment.done. title, mobileHint and submit are the points a subclass overrides to
 * reuse the form for changing the bound mobile.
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
 * 描述:绑定手机, 手机号 + 短信验证码
 */
public class BindMobileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = PageUtils.formView(this, inflater, container, title());
        final EditText mobileInput = PageUtils.input(view, R.id.dl_acc_form_first, mobileHint(), InputType.TYPE_CLASS_PHONE);
        final EditText codeInput = PageUtils.input(view, R.id.dl_acc_form_second, R.string.dl_acc_code_hint, InputType.TYPE_CLASS_NUMBER);
        // The code is sent to the number typed in this form's own mobile field.
        AccountSafetyFragment.setUpSendCode(this, view, mobileInput, null);
        view.findViewById(R.id.dl_acc_form_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = PageUtils.text(mobileInput);
                String code = PageUtils.text(codeInput);
                // The repeat-tap check runs before any validation, so a tap it rejects shows
                // nothing at all.
                if (ButtonUtils.isFastDoubleClick(Code.ID_9.getId())) {
                    return;
                }
                // Both fields must be non-empty; otherwise nothing is sent.
                if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code)) {
                    PlatformUtils.showToast(getActivity(), getString(R.string.dl_acc_input_empty));
                    return;
                }
                submit(mobile, code, new OnRequestCallback<AccountSafetyInfo>() {
                    @Override
                    public void onRequestSuccess(AccountSafetyInfo result, Bundle bundle) {
                        // Refreshes the safety page and closes this page by its tag.
                        AccountSafetyFragment.done(BindMobileFragment.this);
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String message) {
                    }
                });
            }
        });
        return view;
    }

    protected int title() {
        return R.string.dl_acc_bind_mobile;
    }

    protected int mobileHint() {
        return R.string.dl_acc_mobile_hint;
    }

    /**
     * ChangeBindMobileFragment overrides this to send a verification ticket as well.
     */
    protected void submit(String mobile, String code, OnRequestCallback<AccountSafetyInfo> callback) {
        AccountNetwork.getInstance().bindMobile(getActivity(), mobile, code, callback);
    }
}
