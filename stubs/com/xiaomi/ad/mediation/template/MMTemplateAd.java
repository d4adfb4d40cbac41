// Part of the Xiaomi ad mediation stand-in: a loaded template ad. showAd fills the template container with
// a placeholder and reports it loaded and shown; a tap on it is a click, its close word dismisses it.
package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdPlaceholder;

public class MMTemplateAd {
    private final Context context;
    private final String id;
    private final MMAdConfig config;
    private View view;

    MMTemplateAd(Context context, String id, MMAdConfig config) {
        this.context = context;
        this.id = id;
        this.config = config;
    }

    public void showAd(final TemplateAdInteractionListener listener) {
        view = MMAdPlaceholder.create(context, id, "关闭", listener::onAdClicked, () -> {
            destroy();
            listener.onAdDismissed();
        });
        config.getTemplateContainer().addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MMAdPlaceholder.post(() -> {
            listener.onAdLoaded();
            listener.onAdShow();
        });
    }

    public void destroy() {
        MMAdPlaceholder.remove(view);
        view = null;
    }

    public interface TemplateAdInteractionListener {
        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdLoaded();

        void onAdRenderFailed();
    }
}
