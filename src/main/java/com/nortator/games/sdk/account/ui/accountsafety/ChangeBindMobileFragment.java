/*
 * Reuses the bind-mobile form with its own title and hint, and submits through changeBindMobile
 * with the ticket taken from the TICKET argument.
 */
package com.nortator.games.sdk.account.ui.accountsafety;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;

/**
 * 描述:更换绑定手机; 先经安全验证 (SAFETY_VERIFY) 拿到 TICKET, 再填新手机号和验证码
 */
public class ChangeBindMobileFragment extends BindMobileFragment {

    @Override
    protected int title() {
        return R.string.dl_acc_change_mobile;
    }

    @Override
    protected int mobileHint() {
        return R.string.dl_acc_new_mobile_hint;
    }

    @Override
    protected void submit(String mobile, String code, OnRequestCallback<AccountSafetyInfo> callback) {
        // Missing arguments and a missing TICKET both give an empty ticket, which is still sent.
        String ticket = getArguments() == null ? "" : getArguments().getString("TICKET", "");
        AccountNetwork.getInstance().changeBindMobile(getActivity(), ticket, mobile, code, callback);
    }
}
