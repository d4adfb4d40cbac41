// Part of the Xiaomi ad mediation stand-in: the plain view a shown ad puts in its container, and the
// main-thread answers the stand-in gives (the ad service answers on the main thread too).
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MMAdPlaceholder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    /** A grey box naming the ad id (a tap on it is a click) with a close word (a tap on it closes the ad). */
    public static View create(Context context, String id, String closeWord, final Runnable onClick, final Runnable onClose) {
        LinearLayout box = new LinearLayout(context);
        box.setBackgroundColor(Color.LTGRAY);
        TextView body = new TextView(context);
        body.setText("广告 " + id);
        body.setTextColor(Color.BLACK);
        body.setOnClickListener(v -> onClick.run());
        box.addView(body, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        TextView close = new TextView(context);
        close.setText(closeWord);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(v -> onClose.run());
        box.addView(close, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return box;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The error a load answers for an empty ad id. */
    public static MMAdError emptyIdError() {
        return new MMAdError(-1, "empty ad id");
    }
}
