// Part of the Xiaomi ad mediation stand-in: SDK set-up. It logs each init (tag "MiMoNewSdk") and answers
// success, or a failure for an empty app id, on the main thread.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.util.Log;

import com.xiaomi.ad.mediation.MMAdPlaceholder;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        Log.i("MiMoNewSdk", "init " + appId + " " + appName + " debug=" + config.debug + " staging=" + config.staging);
        final boolean ok = appId != null && !appId.isEmpty();
        MMAdPlaceholder.post(() -> {
            if (ok) {
                listener.onSuccess();
            } else {
                listener.onFailed(-1);
            }
        });
    }
}
