package com.nortator.games.sdk.account.ui.webcast;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.plugins.LoginWebcast;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 授权码登录页: 输入授权码登录
 */
public class WebcastLoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_acc_core_webcast_login, container, false);
        final EditText codeView = view.findViewById(R.id.dl_acc_core_webcast_code);
        view.findViewById(R.id.dl_acc_core_webcast_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeView.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    PlatformUtils.showToastOne(getActivity(), "请输入授权码");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("WEBCAST_AUTH_CODE", code);
                LoginWebcast.getInstance().login(getActivity(), null, bundle, (FragmentHandleAble) getActivity());
            }
        });
        view.findViewById(R.id.dl_acc_core_webcast_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(getActivity(), "WEBCAST_LOGIN");
            }
        });
        return view;
    }

    /**
     * 关闭授权码页面,下面没有登录页时回到着陆页
     */
    static void close(FragmentActivity activity, String tag) {
        AccUtils.closeFragment(activity, tag);
        if (activity.getSupportFragmentManager().findFragmentByTag("LANDING") == null) {
            ((FragmentHandleAble) activity).switchDialog("LANDING", new Bundle());
        }
    }
}
