/*
 * Confirmation page for a nickname change that shows the NICK_NAME argument inside the confirm
 * text and sends it to AccountNetwork.modifyNickName on confirm. A successful change shows a
 * toast, passes the returned UserInfo to the host activity and finishes the activity. A failure
 * only closes this tip, and cancel also closes just this tip through PageUtils.closer.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.code.Code;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 描述:确认修改昵称 (NICK_NAME), 成功后回调游戏并关闭
 */
public class ModifyUserInfoTipFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing argument yields an empty nickname, which is still shown and sent if confirmed.
        final String nickName = getArguments() == null ? "" : getArguments().getString("NICK_NAME", "");
        final FragmentHandleAble handleAble = (FragmentHandleAble) getActivity();
        // A zero title and zero confirm text keep the layout defaults.
        return PageUtils.tipView(this, inflater, container, 0, getString(R.string.dl_acc_nick_confirm, nickName), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick(Code.ID_12.getId())) {
                    return;
                }
                AccountNetwork.getInstance().modifyNickName(getActivity(), nickName, new OnRequestCallback<UserInfo>() {
                    @Override
                    public void onRequestSuccess(UserInfo result, Bundle bundle) {
                        PlatformUtils.showToast(getActivity(), getString(R.string.dl_acc_modify_success));
                        handleAble.modifyUserNickSuccess(result);
                        handleAble.finishActivity();
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String message) {
                        // On failure only this tip is closed; the activity stays open.
                        AccUtils.closeFragment(getActivity(), getTag());
                    }
                });
            }
        }, R.string.dl_acc_cancel);
    }
}
