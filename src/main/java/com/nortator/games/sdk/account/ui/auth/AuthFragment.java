/*
 * Real-name authentication form that takes a name and an ID number and sends them to
 * AccountNetwork.realNameAuth. On success it closes itself and opens REAL_NAME_RESULT with the
 * same arguments this page received. Its back button is relabelled as close and opens the
 * TIP_CLOSE_AUTH confirmation instead of closing, so leaving always goes through that page. The
 * host activity is read once and cast to FragmentHandleAble, and both listeners use that captured
 * reference.
 */
package com.nortator.games.sdk.account.ui.auth;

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
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.code.Code;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.ui.fragment.PageUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 描述:实名认证页, 填写姓名和身份证号; 成功后打开实名结果页, 关闭时先确认 (TIP_CLOSE_AUTH)
 */
public class AuthFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentHandleAble handleAble = (FragmentHandleAble) getActivity();
        View view = PageUtils.formView(this, inflater, container, R.string.dl_acc_auth_title);
        TextView message = view.findViewById(R.id.dl_acc_form_message);
        message.setText(R.string.dl_acc_auth_message);
        message.setVisibility(View.VISIBLE);
        final EditText nameInput = PageUtils.input(view, R.id.dl_acc_form_first, R.string.dl_acc_auth_name_hint, InputType.TYPE_CLASS_TEXT);
        // Both fields use the plain text class, so the ID number can hold letters as well as
        // digits.
        final EditText idInput = PageUtils.input(view, R.id.dl_acc_form_second, R.string.dl_acc_auth_id_hint, InputType.TYPE_CLASS_TEXT);

        Button submit = view.findViewById(R.id.dl_acc_form_submit);
        submit.setText(R.string.dl_acc_auth_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the account-safety forms, this guard runs before the fields are read.
                if (ButtonUtils.isFastDoubleClick(Code.ID_7.getId())) {
                    return;
                }
                String realName = PageUtils.text(nameInput);
                String idNumber = PageUtils.text(idInput);
                // If either field is empty after trimming, the request is stopped and the shared
                // empty-input toast is shown.
                if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idNumber)) {
                    PlatformUtils.showToast(getActivity(), getString(R.string.dl_acc_input_empty));
                    return;
                }
                AccountNetwork.getInstance().realNameAuth(getActivity(), realName, idNumber, new OnRequestCallback<RealNameInfo>() {
                    @Override
                    public void onRequestSuccess(RealNameInfo result, Bundle bundle) {
                        // 结果页确认时回调游戏
                        AccUtils.closeFragment(getActivity(), getTag());
                        // Forwards this page's own arguments unchanged, possibly null, so whatever
                        // the opener passed reaches the result page.
                        handleAble.switchDialog("REAL_NAME_RESULT", getArguments());
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String message) {
                    }
                });
            }
        });
        Button close = view.findViewById(R.id.dl_acc_form_back);
        close.setText(R.string.dl_acc_close);
        // Replaces the closer that PageUtils.formView attached to the same back button, so this
        // button never closes the page directly.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAble.switchDialog("TIP_CLOSE_AUTH", null);
            }
        });
        return view;
    }
}
