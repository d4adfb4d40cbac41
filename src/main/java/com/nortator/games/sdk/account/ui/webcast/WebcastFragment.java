/*
 * Serves two pages, chosen by the fragment tag. One is a form where an authorization code is typed
 * in. The other lists stored authorization-code accounts from SqliteUtils. Both end in login,
 * which hands the code to LoginWebcast with the host as FragmentHandleAble. The close button on
 * either page removes this fragment and, if no LANDING page is present, asks the host to show one.
 */
package com.nortator.games.sdk.account.ui.webcast;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.plugins.LoginWebcast;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 授权码登录: WEBCAST_LOGIN 输入授权码; SWITCH_WEBCAST_ACCOUNT 列出登录过的授权码账号(最近的在前),点击即登录
 */
public class WebcastFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentHandleAble handleAble = (FragmentHandleAble) getActivity();
        // The mode comes from the tag this fragment was added with, not from its arguments; any
        // tag other than SWITCH_WEBCAST_ACCOUNT gives the input form.
        boolean isSwitch = "SWITCH_WEBCAST_ACCOUNT".equals(getTag());
        View view = inflater.inflate(isSwitch ? R.layout.dl_acc_core_webcast_switch : R.layout.dl_acc_core_webcast_login,
                container, false);
        if (isSwitch) {
            LinearLayout list = view.findViewById(R.id.dl_acc_core_webcast_list);
            for (final AccountInfo info : SqliteUtils.getInstance().getWebcastAccList()) {
                // One button per stored account is built in code and appended in the order
                // getWebcastAccList returns.
                Button item = new Button(getActivity());
                // Keeps the account name or code in its original letter case.
                item.setAllCaps(false);
                // 授权码账号可能没有账号名, 此时显示授权码
                item.setText(TextUtils.isEmpty(info.getAccount()) ? info.getPassword() : info.getAccount());
                // The stored password field is what gets sent as the authorization code.
                item.setOnClickListener(v -> login(info.getPassword()));
                list.addView(item);
            }
            view.findViewById(R.id.dl_acc_core_webcast_other).setOnClickListener(
                    v -> handleAble.switchDialog("WEBCAST_LOGIN", new Bundle()));
        } else {
            final EditText codeView = view.findViewById(R.id.dl_acc_core_webcast_code);
            view.findViewById(R.id.dl_acc_core_webcast_login).setOnClickListener(v -> {
                // Surrounding spaces are trimmed, so a code of only spaces counts as empty and
                // just shows a toast.
                String code = codeView.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    PlatformUtils.showToastOne(getActivity(), "请输入授权码");
                } else {
                    login(code);
                }
            });
        }
        // 关闭后下面没有登录页时回到着陆页
        view.findViewById(R.id.dl_acc_core_webcast_close).setOnClickListener(v -> {
            AccUtils.closeFragment(getActivity(), getTag());
            // LANDING is looked up by tag in the same fragment manager; if it is absent, the host
            // is asked to show it with an empty bundle.
            if (getActivity().getSupportFragmentManager().findFragmentByTag("LANDING") == null) {
                handleAble.switchDialog("LANDING", new Bundle());
            }
        });
        return view;
    }

    /**
     * Puts the code under WEBCAST_AUTH_CODE and passes null as the second argument to
     * LoginWebcast.login; the host activity must implement FragmentHandleAble.
     */
    private void login(String authCode) {
        Bundle bundle = new Bundle();
        bundle.putString("WEBCAST_AUTH_CODE", authCode);
        LoginWebcast.getInstance().login(getActivity(), null, bundle, (FragmentHandleAble) getActivity());
    }
}
