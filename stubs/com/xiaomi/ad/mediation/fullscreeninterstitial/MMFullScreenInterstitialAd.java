// Part of the Xiaomi ad mediation stand-in: a loaded full-screen ad. showAd plays it at once: it reports
// shown, video complete and closed to the interaction listener, in that order, on the main thread; into a
// missing or finishing activity it cannot render and reports that instead.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdPlaceholder;

public class MMFullScreenInterstitialAd {
    private FullScreenInterstitialAdInteractionListener listener;

    MMFullScreenInterstitialAd() {
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final FullScreenInterstitialAdInteractionListener l = listener;
        MMAdPlaceholder.post(() -> {
            if (activity == null || activity.isFinishing()) {
                l.onAdRenderFail(this, -1, "no activity to render in");
                return;
            }
            l.onAdShown(this);
            l.onAdVideoComplete(this);
            l.onAdClosed(this);
        });
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String message);
    }
}
