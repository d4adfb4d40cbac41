package com.nortator.games.sdk.account.ui.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.storage.SqliteUtils;

/**
 * 描述:实名结果页, 显示本地保存的实名状态 (姓名、身份证号打码); 确认后把结果回调给游戏并关闭
 */
public class AuthResultFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_acc_tip, container, false);
        final FragmentHandleAble handleAble = (FragmentHandleAble) getActivity();
        final RealNameInfo info = SqliteUtils.getInstance().getRealNameInfo(getActivity());

        ((TextView) view.findViewById(R.id.dl_acc_tip_title)).setText(R.string.dl_acc_auth_result_title);
        String text;
        if (info == null || info.getStatus() == 0L) {
            text = getString(R.string.dl_acc_auth_none);
        } else {
            text = getString(info.getStatus() == 1L ? R.string.dl_acc_auth_done : R.string.dl_acc_auth_review)
                    + "\n" + mask(info.getRealName(), 1, 0) + "\n" + mask(info.getIdNumber(), 4, 4);
        }
        ((TextView) view.findViewById(R.id.dl_acc_tip_message)).setText(text);
        view.findViewById(R.id.dl_acc_tip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAble.realNameResult(info);
                handleAble.finishActivity();
            }
        });
        return view;
    }

    /**
     * 保留前 start 位和后 end 位, 其余用 * 代替
     */
    private static String mask(String text, int start, int end) {
        if (text == null || text.length() <= start + end) {
            return text == null ? "" : text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, start));
        for (int i = start; i < text.length() - end; i++) {
            sb.append('*');
        }
        return sb.append(text.substring(text.length() - end)).toString();
    }
}
