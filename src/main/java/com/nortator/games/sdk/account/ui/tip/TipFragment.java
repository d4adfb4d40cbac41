/*
 * Shows an error tip whose text depends on the ERROR_CODE argument. The two game-time codes use
 * ErrorResult's fixed messages, and any other code shows the ERROR_MSG argument. The text is
 * parsed as HTML before display.
 */
package com.nortator.games.sdk.account.ui.tip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.games.sdk.account.ui.fragment.PageUtils;
import com.nortator.games.sdk.core.code.ErrorResult;

/**
 * 描述:防沉迷等错误提示页, ERROR_CODE 决定提示文字; -4002 时用 COUNT 填入 ${count}
 */
public class TipFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments an empty bundle is used, so ERROR_CODE and COUNT read as 0 and
        // ERROR_MSG falls back to an empty string.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        int errorCode = args.getInt("ERROR_CODE");
        String message;
        if (errorCode == ErrorResult.NO_GAME_TIME.getCode()) {
            message = ErrorResult.NO_GAME_TIME.getMessage();
        } else if (errorCode == ErrorResult.REMAIN_GAME_TIME.getCode()) {
            // Example: COUNT 30 replaces every ${count} in the message with 30. A missing COUNT
            // puts 0 there.
            message = ErrorResult.REMAIN_GAME_TIME.getMessage().replace("${count}", String.valueOf(args.getInt("COUNT")));
        } else {
            message = args.getString("ERROR_MSG", "");
        }
        // REMAIN_GAME_TIME 的文字带 font 标签
        return PageUtils.tipView(this, inflater, container, 0, Html.fromHtml(message), 0, null, 0);
    }
}
