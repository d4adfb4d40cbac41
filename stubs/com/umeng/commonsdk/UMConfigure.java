// Stand-in for the UMeng analytics SDK's UMConfigure: the device id (UMID), made once per install and kept
// in the app's preferences.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UMConfigure {

    public static String getUMIDString(Context context) {
        SharedPreferences sp = context.getSharedPreferences("umeng_stand_in", Context.MODE_PRIVATE);
        String umid = sp.getString("umid", "");
        if (umid.isEmpty()) {
            umid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("umid", umid).apply();
        }
        return umid;
    }
}
