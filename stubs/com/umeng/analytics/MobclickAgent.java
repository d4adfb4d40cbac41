// Stand-in for the UMeng analytics SDK's MobclickAgent: no analytics service here, so the flush on exit
// is logged (tag "MobclickAgent").
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onKillProcess(Context context) {
        Log.i("MobclickAgent", "onKillProcess " + context.getPackageName());
    }
}
