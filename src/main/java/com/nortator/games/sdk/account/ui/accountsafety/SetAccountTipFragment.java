/*
 * Explanation page shown before setting an account, built with PageUtils.tipView. Its confirm
 * button closes this tip and then opens SET_ACCOUNT with no arguments, while its cancel button
 * only closes the tip.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.ui.fragment.PageUtils;
import com.nortator.games.sdk.account.utils.AccUtils;

/**
 * 描述:设置账号前的说明, 确认后打开设置账号页 (SET_ACCOUNT)
 */
public class SetAccountTipFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return PageUtils.tipView(this, inflater, container, R.string.dl_acc_set_account, getString(R.string.dl_acc_set_account_tip),
                R.string.dl_acc_go_set, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tip is closed before switching, so it is already gone when the
                        // set-account form appears.
                        AccUtils.closeFragment(getActivity(), getTag());
                        ((FragmentHandleAble) getActivity()).switchDialog("SET_ACCOUNT", null);
                    }
                }, R.string.dl_acc_cancel);
    }
}
