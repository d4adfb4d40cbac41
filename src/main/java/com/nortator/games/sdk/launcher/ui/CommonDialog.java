/*
 * Prompt dialog built from a named layout resource and configured through Builder. The Builder
 * collects the content, button labels, close-button visibility and one listener. build hands the
 * builder to the private constructor, which wires each view. Every button dismisses first and then
 * reports to the listener, and back presses or outside touches never close it.
 */
package com.nortator.games.sdk.launcher.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * 通用提示框: 内容、确定按钮、可选的取消按钮和关闭按钮
 */
public class CommonDialog extends Dialog {

    /**
     * One listener covers both buttons; the close button reports to neither method.
     */
    public interface OnCommonClickListener {
        void onClickPositiveBtn();

        void onClickNegativeBtn();
    }

    private CommonDialog(Activity activity, final Builder builder) {
        super(activity);
        // Must be called before setContentView, because window features are fixed once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getLayout also initialises ResourcesUtil when needed, and the getId lookups below rely
        // on that.
        setContentView(ResourcesUtil.getLayout(activity, "dl_launcher_common_dialog"));
        if (getWindow() != null) {
            // Replaces the default window background with a transparent one.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // 只能通过按钮关闭
        setCancelable(false);
        TextView content = findViewById(ResourcesUtil.getId("dl_launcher_dialog_content"));
        Button positive = findViewById(ResourcesUtil.getId("dl_launcher_dialog_positive"));
        Button negative = findViewById(ResourcesUtil.getId("dl_launcher_dialog_negative"));
        View close = findViewById(ResourcesUtil.getId("dl_launcher_dialog_close"));

        // Content is a CharSequence, so spans such as clickable links set by the caller are kept.
        content.setText(builder.content);
        // 内容中的链接可点击
        content.setMovementMethod(LinkMovementMethod.getInstance());
        positive.setText(builder.positiveText);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so a listener that opens another dialog or
                // finishes the activity runs after this one is gone.
                dismiss();
                if (builder.listener != null) {
                    builder.listener.onClickPositiveBtn();
                }
            }
        });
        // 取消按钮文字为空时不显示
        if (TextUtils.isEmpty(builder.negativeText)) {
            // The default negative text is empty, so the cancel button stays hidden unless
            // setNegativeText supplies text.
            negative.setVisibility(View.GONE);
        } else {
            negative.setText(builder.negativeText);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (builder.listener != null) {
                        builder.listener.onClickNegativeBtn();
                    }
                }
            });
        }
        // The close button only dismisses and calls no listener method.
        close.setVisibility(builder.isShowClose ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Defaults are empty content, "确定" as the positive label, no negative button, no close button
     * and no listener. Every setter returns the builder so calls can be chained.
     */
    public static class Builder {
        private final Activity activity;
        private CharSequence content = "";
        private String positiveText = "确定";
        private String negativeText = "";
        private boolean isShowClose;
        private OnCommonClickListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setIsShowClose(boolean isShowClose) {
            this.isShowClose = isShowClose;
            return this;
        }

        public Builder setOnClickListener(OnCommonClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog. Texts and visibility are read during construction, but the
         * listener is read from the builder at click time, so a later setOnClickListener still
         * affects dialogs already built.
         */
        public CommonDialog build() {
            return new CommonDialog(activity, this);
        }
    }
}
