// Part of the Xiaomi ad mediation stand-in: banner loader. A load answers one banner, or an error for an
// empty ad id, on the main thread.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdPlaceholder;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {
    private final Context context;
    private final String id;

    public MMAdBanner(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        MMAdPlaceholder.post(() -> {
            if (id == null || id.isEmpty()) {
                listener.onBannerAdLoadError(MMAdPlaceholder.emptyIdError());
            } else {
                listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(context, id, config)));
            }
        });
    }

    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> ads);

        void onBannerAdLoadError(MMAdError error);
    }
}
