// Stand-in for EasyProtector (com.lahm.library): root and emulator checks done on the device's
// files and Build properties.
package com.lahm.library;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class EasyProtectorLib {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"};

    /** True when an su binary is present. */
    public static boolean checkIsRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** True when the Build properties are those of an emulator; the callback gets what was seen. */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String info = Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.MANUFACTURER + "|"
                + Build.HARDWARE + "|" + Build.PRODUCT;
        String lower = info.toLowerCase();
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || lower.contains("goldfish")
                || lower.contains("ranchu") || lower.contains("vbox") || lower.contains("genymotion")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk") || lower.contains("nox") || lower.contains("ttvm");
        if (emulator && callback != null) {
            callback.findEmulator(info);
        }
        return emulator;
    }
}
