/*
 * Shows the account-frozen tip page, with a title and a message built by PageUtils.errorMessage.
 */
package com.nortator.games.sdk.account.ui.tip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.ui.fragment.PageUtils;

/**
 * 描述:账号冻结提示页
 */
public class LoginFreezeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The button label and listener arguments are 0 and null, so this class adds no click
        // logic.
        return PageUtils.tipView(this, inflater, container, R.string.dl_acc_freeze_title,
                PageUtils.errorMessage(this, R.string.dl_acc_freeze_message), 0, null, 0);
    }
}
