// Part of the Xiaomi ad mediation stand-in: full-screen interstitial loader. A load answers one ad, or an
// error for an empty ad id, on the main thread.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdPlaceholder;

public class MMAdFullScreenInterstitial {
    private final String id;

    public MMAdFullScreenInterstitial(Context context, String id) {
        this.id = id;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        MMAdPlaceholder.post(() -> {
            if (id == null || id.isEmpty()) {
                listener.onFullScreenInterstitialAdLoadError(MMAdPlaceholder.emptyIdError());
            } else {
                listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd());
            }
        });
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }
}
