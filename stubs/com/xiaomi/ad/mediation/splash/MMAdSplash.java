// Part of the Xiaomi ad mediation stand-in: splash ad. A load answers an error for an empty ad id, or puts a
// placeholder in the splash container and reports it shown; its skip word skips it, and after 5 s it ends.
package com.xiaomi.ad.mediation.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdPlaceholder;

public class MMAdSplash {
    private static final long SPLASH_MILLIS = 5000;
    private final Context context;
    private final String id;
    private View view;

    public MMAdSplash(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        MMAdPlaceholder.post(() -> {
            if (id == null || id.isEmpty()) {
                listener.onError(MMAdPlaceholder.emptyIdError());
                return;
            }
            view = MMAdPlaceholder.create(context, id, "跳过", listener::onAdClicked, () -> {
                listener.onAdSkip();
                end(listener);
            });
            config.getSplashContainer().addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShow();
            MMAdPlaceholder.postDelayed(() -> end(listener), SPLASH_MILLIS);
        });
    }

    private void end(SplashAdInteractionListener listener) {
        if (view == null) {
            return;
        }
        MMAdPlaceholder.remove(view);
        view = null;
        listener.onAdDismissed();
    }

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdDismissed();

        void onError(MMAdError error);
    }
}
