// Part of the Xiaomi ad mediation stand-in: a loaded banner. show puts a placeholder of the requested size
// (dp) in the banner container and reports it shown; a tap on it is a click, its close word dismisses it.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdPlaceholder;

public class MMBannerAd {
    private final Context context;
    private final String id;
    private final MMAdConfig config;
    private View view;

    MMBannerAd(Context context, String id, MMAdConfig config) {
        this.context = context;
        this.id = id;
        this.config = config;
    }

    public void show(final AdBannerActionListener listener) {
        float density = context.getResources().getDisplayMetrics().density;
        int w = config.viewWidth > 0 ? (int) (config.viewWidth * density + 0.5f) : ViewGroup.LayoutParams.MATCH_PARENT;
        int h = config.viewHeight > 0 ? (int) (config.viewHeight * density + 0.5f) : ViewGroup.LayoutParams.WRAP_CONTENT;
        view = MMAdPlaceholder.create(context, id, "关闭", listener::onAdClicked, () -> {
            destroy();
            listener.onAdDismissed();
        });
        config.getBannerContainer().addView(view, new ViewGroup.LayoutParams(w, h));
        MMAdPlaceholder.post(listener::onAdShow);
    }

    public void destroy() {
        MMAdPlaceholder.remove(view);
        view = null;
    }

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String msg);
    }
}
