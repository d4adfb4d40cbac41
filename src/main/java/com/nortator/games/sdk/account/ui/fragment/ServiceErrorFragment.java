package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.utils.AccUtils;

/**
 * 描述:服务繁忙提示页
 */
public class ServiceErrorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_acc_tip, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.dl_acc_tip_title)).setText(R.string.dl_acc_service_error_title);
        ((TextView) view.findViewById(R.id.dl_acc_tip_message)).setText(args.getString("ERROR_MSG", getString(R.string.dl_acc_service_error_message)));
        view.findViewById(R.id.dl_acc_tip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccUtils.closeFragment(getActivity(), getTag());
            }
        });
        return view;
    }
}
