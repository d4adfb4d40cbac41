/*
 * Confirmation shown when the user tries to leave real-name authentication. Confirming reads
 * whatever real-name info is stored locally, reports it to the host activity through
 * realNameResult and then finishes the activity. The continue button only closes this tip.
 */
package com.nortator.games.sdk.account.ui.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.fragment.PageUtils;

/**
 * 描述:退出实名认证前的确认; 退出时把当前 (未认证的) 实名信息回调给游戏
 */
public class AuthCloseTipFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A title of 0 keeps the layout's default title text; the continue label goes to the
        // cancel slot, which tipView wires to closer.
        return PageUtils.tipView(this, inflater, container, 0, getString(R.string.dl_acc_auth_close_message),
                R.string.dl_acc_auth_close_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentHandleAble handleAble = (FragmentHandleAble) getActivity();
                        handleAble.realNameResult(SqliteUtils.getInstance().getRealNameInfo(getActivity()));
                        handleAble.finishActivity();
                    }
                }, R.string.dl_acc_auth_close_continue);
    }
}
