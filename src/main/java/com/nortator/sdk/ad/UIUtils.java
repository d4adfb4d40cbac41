/*
 * Converts between dp and px using the display density, and reads the full physical screen height.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 尺寸换算：dp 与 px 互换，以及屏幕真实高度（含状态栏、导航栏）。
 */
public class UIUtils {

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value: 30 px at density 2.75 gives
        // 10.91 + 0.5 = 11.41, so 11 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getRealHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics measures the whole display, so system bars are included in the height.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }
}
