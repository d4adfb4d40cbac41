/*
 * Nickname form that is editable or read-only depending on CAN_EDIT. When editable, a non-empty
 * trimmed nickname is passed under NICK_NAME to the MODIFY_USER_INFO_TIP page, which makes the
 * change; this page sends no request itself. When read-only, the field is disabled, a locked
 * message is shown and the submit button is hidden.
 */
package com.nortator.games.sdk.account.ui.fragment;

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
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 描述:修改昵称页; CAN_EDIT 为 false 时昵称不可修改。提交前由 MODIFY_USER_INFO_TIP 确认
 */
public class ModifyUserInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No arguments, or a missing CAN_EDIT key, means read-only.
        boolean canEdit = getArguments() != null && getArguments().getBoolean("CAN_EDIT");
        final FragmentHandleAble handleAble = (FragmentHandleAble) getActivity();
        View view = PageUtils.formView(this, inflater, container, R.string.dl_acc_nick_title);
        final EditText nickInput = PageUtils.input(view, R.id.dl_acc_form_first, R.string.dl_acc_nick_hint, InputType.TYPE_CLASS_TEXT);
        nickInput.setEnabled(canEdit);
        if (!canEdit) {
            TextView locked = view.findViewById(R.id.dl_acc_form_message);
            locked.setText(R.string.dl_acc_nick_locked);
            locked.setVisibility(View.VISIBLE);
        }
        View submit = view.findViewById(R.id.dl_acc_form_submit);
        submit.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName = PageUtils.text(nickInput);
                if (TextUtils.isEmpty(nickName)) {
                    PlatformUtils.showToast(getActivity(), getString(R.string.dl_acc_nick_hint));
                    return;
                }
                // This form is not closed before the confirmation page is opened.
                Bundle bundle = new Bundle();
                bundle.putString("NICK_NAME", nickName);
                handleAble.switchDialog("MODIFY_USER_INFO_TIP", bundle);
            }
        });
        // Overrides the closer that formView put on this button, so back finishes the whole
        // activity instead of closing only this page.
        view.findViewById(R.id.dl_acc_form_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAble.finishActivity();
            }
        });
        return view;
    }
}
