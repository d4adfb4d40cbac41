// Part of the Xiaomi ad mediation stand-in: a loaded reward video. showAd plays it at once: it reports shown,
// the reward, video complete and closed to the interaction listener, in that order, on the main thread.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdPlaceholder;

public class MMRewardVideoAd {
    private RewardVideoAdInteractionListener listener;

    MMRewardVideoAd() {
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final RewardVideoAdInteractionListener l = listener;
        MMAdPlaceholder.post(() -> {
            l.onAdShown(this);
            l.onAdReward(this);
            l.onAdVideoComplete(this);
            l.onAdClosed(this);
        });
    }

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);
    }
}
