/*
 * Loading dialog without a title that the user cannot dismiss, and whose message can be set before
 * or after its view exists. setTipText always stores the text and applies it when the TextView is
 * available, and onCreateView replays the stored text.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanse.chinachess.R;

/**
 * 描述:账号模块的加载弹窗, 由 AccountActivity.showLoading/dismissLoading 控制
 */
public class LoadingDialogFragment extends DialogFragment {

    private String tipText;
    private TextView tipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Back presses and outside taps do not dismiss it, so it closes only when dismissed in
        // code.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_acc_loading, container, false);
        tipView = view.findViewById(R.id.dl_acc_loading_text);
        setTipText(tipText);
        return view;
    }

    /**
     * 设置提示文字, 为空时显示默认文字
     */
    public void setTipText(String tipText) {
        this.tipText = tipText;
        // Null or empty text leaves the label unchanged, which is the layout's default only if no
        // earlier text was applied.
        if (tipView != null && tipText != null && !tipText.isEmpty()) {
            tipView.setText(tipText);
        }
    }
}
