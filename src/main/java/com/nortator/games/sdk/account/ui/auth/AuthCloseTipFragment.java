package com.nortator.games.sdk.account.ui.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccUtils;

/**
 * 描述:退出实名认证前的确认; 退出时把当前 (未认证的) 实名信息回调给游戏
 */
public class AuthCloseTipFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_acc_tip, container, false);
        final FragmentHandleAble handleAble = (FragmentHandleAble) getActivity();

        ((TextView) view.findViewById(R.id.dl_acc_tip_message)).setText(R.string.dl_acc_auth_close_message);
        Button goOn = view.findViewById(R.id.dl_acc_tip_cancel);
        goOn.setText(R.string.dl_acc_auth_close_continue);
        goOn.setVisibility(View.VISIBLE);
        goOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccUtils.closeFragment(getActivity(), getTag());
            }
        });
        Button quit = view.findViewById(R.id.dl_acc_tip_confirm);
        quit.setText(R.string.dl_acc_auth_close_confirm);
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAble.realNameResult(SqliteUtils.getInstance().getRealNameInfo(getActivity()));
                handleAble.finishActivity();
            }
        });
        return view;
    }
}
