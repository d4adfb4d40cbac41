package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.utils.AccUtils;

/**
 * 描述:登录失效提示页, 点击后按上次的登录方式重新登录
 */
public class ReLoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_acc_tip, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.dl_acc_tip_message)).setText(args.getString("ERROR_MSG", getString(R.string.dl_acc_re_login_message)));
        Button reLogin = view.findViewById(R.id.dl_acc_tip_confirm);
        reLogin.setText(R.string.dl_acc_re_login);
        reLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reLogin 自带防重复点击
                AccUtils.closeFragment(getActivity(), getTag());
                Account.getInstance().reLogin(Account.loginCallback);
            }
        });
        return view;
    }
}
