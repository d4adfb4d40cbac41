/*
 * Result page that reads the real-name info stored by SqliteUtils and turns its status into text.
 * On confirm it reports that same object, possibly null, to the host activity and finishes the
 * activity.
 */
package com.nortator.games.sdk.account.ui.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.fragment.PageUtils;

/**
 * 描述:实名结果页, 显示本地保存的实名状态和 (服务器已打码的) 姓名、身份证号; 确认后把结果回调给游戏并关闭
 */
public class AuthResultFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RealNameInfo info = SqliteUtils.getInstance().getRealNameInfo(getActivity());
        String text;
        // Status 0 or no stored info means not authenticated. Status 1 shows the done text, and
        // any other value shows the under-review text, each followed by the name and ID on their
        // own lines. For example, status 2 gives the review text, a newline, the name, a newline,
        // then the ID.
        if (info == null || info.getStatus() == 0L) {
            text = getString(R.string.dl_acc_auth_none);
        } else {
            text = getString(info.getStatus() == 1L ? R.string.dl_acc_auth_done : R.string.dl_acc_auth_review)
                    + "\n" + info.getRealName() + "\n" + info.getIdNumber();
        }
        // Zero confirm text keeps the default confirm label, and zero cancel text leaves the
        // cancel button as the layout has it.
        return PageUtils.tipView(this, inflater, container, R.string.dl_acc_auth_result_title, text, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHandleAble handleAble = (FragmentHandleAble) getActivity();
                handleAble.realNameResult(info);
                handleAble.finishActivity();
            }
        }, 0);
    }
}
