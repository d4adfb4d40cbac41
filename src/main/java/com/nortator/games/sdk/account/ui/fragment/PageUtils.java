/*
 * Static builders shared by the account pages. tipView and formView inflate the common tip and
 * form layouts and wire their buttons, falling back to closer, which closes the page the listener
 * was built for. input reveals and configures one form field, text reads a field trimmed, and
 * errorMessage picks the server message from a page's arguments. Pages may overwrite the listeners
 * set here after the call returns.
 */
package com.nortator.games.sdk.account.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanse.chinachess.R;
import com.nortator.games.sdk.account.utils.AccUtils;

/**
 * 描述:账号页面共用的提示页 (dl_acc_tip) 和表单页 (dl_acc_form)
 */
public class PageUtils {

    /**
     * The text class combined with the password variation, so the input masks typed characters.
     */
    public static final int PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    /**
     * 提示页: title、confirmText 为 0 时用布局的默认文字; confirm 为空时确认即关闭本页; cancelText 不为 0 时显示取消 (关闭本页)
     */
    public static View tipView(Fragment page, LayoutInflater inflater, ViewGroup container, int title,
                               CharSequence message, int confirmText, View.OnClickListener confirm, int cancelText) {
        View view = inflater.inflate(R.layout.dl_acc_tip, container, false);
        if (title != 0) {
            ((TextView) view.findViewById(R.id.dl_acc_tip_title)).setText(title);
        }
        ((TextView) view.findViewById(R.id.dl_acc_tip_message)).setText(message);
        Button confirmButton = view.findViewById(R.id.dl_acc_tip_confirm);
        if (confirmText != 0) {
            confirmButton.setText(confirmText);
        }
        confirmButton.setOnClickListener(confirm == null ? closer(page) : confirm);
        // With cancelText 0, the cancel button is left as the layout defines it and gets no
        // listener.
        if (cancelText != 0) {
            Button cancel = view.findViewById(R.id.dl_acc_tip_cancel);
            cancel.setText(cancelText);
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(closer(page));
        }
        return view;
    }

    /**
     * 服务器的说明 ERROR_MSG, 没有时用默认文字
     */
    public static String errorMessage(Fragment page, int defaultMessage) {
        Bundle args = page.getArguments();
        String message = args == null ? null : args.getString("ERROR_MSG");
        // Null arguments, a missing key and an empty ERROR_MSG all give the default string
        // resource.
        return TextUtils.isEmpty(message) ? page.getString(defaultMessage) : message;
    }

    /**
     * 表单页: 设置标题, 返回按钮关闭本页; 输入框由 input 逐个显示
     */
    public static View formView(Fragment page, LayoutInflater inflater, ViewGroup container, int title) {
        View view = inflater.inflate(R.layout.dl_acc_form, container, false);
        ((TextView) view.findViewById(R.id.dl_acc_form_title)).setText(title);
        // Callers can replace this listener, as the auth and nickname pages do.
        view.findViewById(R.id.dl_acc_form_back).setOnClickListener(closer(page));
        return view;
    }

    public static EditText input(View view, int id, int hint, int inputType) {
        EditText input = view.findViewById(id);
        input.setHint(hint);
        input.setInputType(inputType);
        // Each requested field is made visible here, whatever the layout default is.
        input.setVisibility(View.VISIBLE);
        return input;
    }

    public static String text(EditText input) {
        // Trimming makes whitespace-only input read as empty, which the pages' isEmpty checks rely
        // on.
        return input.getText().toString().trim();
    }

    public static View.OnClickListener closer(final Fragment page) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity and tag are read when the button is clicked, not when the listener
                // is created.
                AccUtils.closeFragment(page.getActivity(), page.getTag());
            }
        };
    }
}
