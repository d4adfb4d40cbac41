package com.nortator.games.sdk.account.ui.webcast;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.plugins.LoginWebcast;
import com.nortator.games.sdk.account.storage.SqliteUtils;

/**
 * 切换授权码账号: 登录过的授权码账号(最近的在前),点击即登录
 */
public class WebcastSwitchFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_acc_core_webcast_switch, container, false);
        LinearLayout list = view.findViewById(R.id.dl_acc_core_webcast_list);
        for (final AccountInfo info : SqliteUtils.getInstance().getWebcastAccList()) {
            Button item = new Button(getActivity());
            item.setAllCaps(false);
            item.setText(info.getAccount());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("WEBCAST_AUTH_CODE", info.getPassword());
                    LoginWebcast.getInstance().login(getActivity(), null, bundle, (FragmentHandleAble) getActivity());
                }
            });
            list.addView(item);
        }
        view.findViewById(R.id.dl_acc_core_webcast_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentHandleAble) getActivity()).switchDialog("WEBCAST_LOGIN", new Bundle());
            }
        });
        view.findViewById(R.id.dl_acc_core_webcast_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebcastLoginFragment.close(getActivity(), "SWITCH_WEBCAST_ACCOUNT");
            }
        });
        return view;
    }
}
