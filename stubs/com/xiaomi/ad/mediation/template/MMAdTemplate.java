// Part of the Xiaomi ad mediation stand-in: template (native) ad loader. A load answers one ad, or an error
// for an empty ad id, on the main thread.
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdPlaceholder;

import java.util.Collections;
import java.util.List;

public class MMAdTemplate {
    private final Context context;
    private final String id;

    public MMAdTemplate(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final TemplateAdListener listener) {
        MMAdPlaceholder.post(() -> {
            if (id == null || id.isEmpty()) {
                listener.onTemplateAdLoadError(MMAdPlaceholder.emptyIdError());
            } else {
                listener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd(context, id, config)));
            }
        });
    }

    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> list);

        void onTemplateAdLoadError(MMAdError error);
    }
}
