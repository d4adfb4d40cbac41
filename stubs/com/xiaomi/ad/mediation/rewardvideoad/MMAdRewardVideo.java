// Part of the Xiaomi ad mediation stand-in: reward video loader. A load answers one ad, or an error for an
// empty ad id, on the main thread.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdPlaceholder;

public class MMAdRewardVideo {
    private final String id;

    public MMAdRewardVideo(Context context, String id) {
        this.id = id;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final RewardVideoAdListener listener) {
        MMAdPlaceholder.post(() -> {
            if (id == null || id.isEmpty()) {
                listener.onRewardVideoAdLoadError(MMAdPlaceholder.emptyIdError());
            } else {
                listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
            }
        });
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }
}
