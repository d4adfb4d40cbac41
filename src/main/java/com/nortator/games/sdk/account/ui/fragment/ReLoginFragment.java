/*
 * Shows the login-expired tip page, whose only button removes the page and asks Account to log in
 * again the way the user last logged in.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.utils.AccUtils;

/**
 * 描述:登录失效提示页, 点击后按上次的登录方式重新登录
 */
public class ReLoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return PageUtils.tipView(this, inflater, container, 0, PageUtils.errorMessage(this, R.string.dl_acc_re_login_message),
                R.string.dl_acc_re_login, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // reLogin 自带防重复点击
                        AccUtils.closeFragment(getActivity(), getTag());
                        // The page removes itself by its own fragment tag before reLogin runs, and
                        // the static Account.loginCallback is handed over as the receiver of the
                        // new login result.
                        Account.getInstance().reLogin(Account.loginCallback);
                    }
                }, 0);
    }
}
