// Part of the Xiaomi ad mediation stand-in (com.xiaomi.ad.mediation): what an ad request asks for and where it
// shows (full-screen ads take their activity in showAd, so the set*Activity calls keep nothing).
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    /** Banner size in dp; 0 leaves the placeholder to its container. */
    public int viewWidth;
    public int viewHeight;

    private ViewGroup bannerContainer;
    private ViewGroup templateContainer;
    private ViewGroup splashContainer;

    public void setBannerContainer(ViewGroup container) {
        bannerContainer = container;
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public void setTemplateContainer(ViewGroup container) {
        templateContainer = container;
    }

    public ViewGroup getTemplateContainer() {
        return templateContainer;
    }

    public void setSplashContainer(ViewGroup container) {
        splashContainer = container;
    }

    public ViewGroup getSplashContainer() {
        return splashContainer;
    }

    public void setBannerActivity(Activity activity) {
    }

    public void setInsertActivity(Activity activity) {
    }

    public void setSplashActivity(Activity activity) {
    }

    public void setRewardVideoActivity(Activity activity) {
    }
}
