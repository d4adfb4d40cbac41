package com.nortator.games.sdk.account.ui.accountsafety;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.utils.AccUtils;

/**
 * 描述:设置账号前的说明, 确认后打开设置账号页 (SET_ACCOUNT)
 */
public class SetAccountTipFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_acc_tip, container, false);
        final FragmentHandleAble handleAble = (FragmentHandleAble) getActivity();

        ((TextView) view.findViewById(R.id.dl_acc_tip_title)).setText(R.string.dl_acc_set_account);
        ((TextView) view.findViewById(R.id.dl_acc_tip_message)).setText(R.string.dl_acc_set_account_tip);
        View cancel = view.findViewById(R.id.dl_acc_tip_cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccUtils.closeFragment(getActivity(), getTag());
            }
        });
        Button go = view.findViewById(R.id.dl_acc_tip_confirm);
        go.setText(R.string.dl_acc_go_set);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccUtils.closeFragment(getActivity(), getTag());
                handleAble.switchDialog("SET_ACCOUNT", null);
            }
        });
        return view;
    }
}
