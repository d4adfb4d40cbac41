/*
 * Welcome page that greets the user by NICK_NAME, falling back to LOGIN_ACCOUNT and then to an
 * empty string. It finishes the host activity after SHOW_TIME by posting a Runnable on its root
 * view.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;

/**
 * 描述:登录成功欢迎页, 显示昵称 (没有时显示账号), 稍后关闭账号页面
 */
public class LoginSuccessFragment extends Fragment {

    /**
     * Milliseconds the welcome text stays up before the activity is finished.
     */
    private static final long SHOW_TIME = 1500;
    private View view;
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            ((FragmentHandleAble) getActivity()).finishActivity();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dl_acc_login_success, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String name = args.getString("NICK_NAME");
        if (TextUtils.isEmpty(name)) {
            name = args.getString("LOGIN_ACCOUNT", "");
        }
        ((TextView) view.findViewById(R.id.dl_acc_login_success_text)).setText(getString(R.string.dl_acc_login_success, name));
        view.postDelayed(finish, SHOW_TIME);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing the pending Runnable stops it from firing after the view is gone, when
        // getActivity() may already be null.
        view.removeCallbacks(finish);
        super.onDestroyView();
    }
}
