/*
 * Shows the wrong-account-or-password tip page with a retry button label.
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
 * 描述:账号或密码错误提示页, 关闭后回到登录表单重新输入
 */
public class PasswordErrorTip extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the retry label is supplied; the listener is null, so what the button does is left
        // to PageUtils.tipView.
        return PageUtils.tipView(this, inflater, container, R.string.dl_acc_password_error_title,
                PageUtils.errorMessage(this, R.string.dl_acc_password_error_message), R.string.dl_acc_password_error_retry, null, 0);
    }
}
