/*
 * Shows the age-rating tip page with a fixed title and message.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanse.chinachess.R;

/**
 * 描述:适龄提示页
 */
public class SuitableAgeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The message comes straight from getString, not through PageUtils.errorMessage, and no
        // button text or listener is passed.
        return PageUtils.tipView(this, inflater, container, R.string.dl_acc_suitable_age_title,
                getString(R.string.dl_acc_suitable_age_message), 0, null, 0);
    }
}
