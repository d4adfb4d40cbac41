/*
 * Shows one Xiaomi mediation banner on top of the activity's content and reports its events to
 * Lua. show runs on the UI thread: it removes the previous view and ad, reuses or creates the
 * loader for the ID, inflates the layout, sizes the container from the tx offset, and then loads.
 * When the load succeeds, playAd shows the ad and reveals the view unless it is hidden. Two flags
 * carry state across threads: bInHide keeps the last hide or resume request for when the ad
 * arrives, and bCanShowAd lets clear cancel an ad that appears after a close. Success, click,
 * close and load-error events reach Lua global functions on the GL thread, with the flow type
 * passed as a string.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanse.chinachess.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Used only through static members; not an Activity, as its static destroy() would clash with
 * Context.destroy(). All state is shared, so there is one banner at a time.
 */
public class BannerAd {

    /**
     * Loader cached together with mAdBannerId, so repeated shows of the same ID skip creating a
     * new MMAdBanner; neither clear nor destroy resets it.
     */
    private static MMAdBanner mAdBanner;
    private static String mAdBannerId;

    private static FrameLayout mExpressContainer;
    /**
     * The loaded ad; destroy and the start of show destroy it and set it back to null.
     */
    private static MMBannerAd mBannerAd;

    private static Activity _activity = null;

    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;

    /**
     * Inflated root view added to the activity content; null when no banner is attached.
     */
    private static View adverView = null;

    /**
     * Set by hideBanner, cleared by resumeBanner and show; playAd consults it before making the
     * view visible.
     */
    private static boolean bInHide = false;
    /**
     * Cleared by clear and set by show; onAdShow checks it so a banner that appears after a close
     * is removed at once.
     */
    private static boolean bCanShowAd = true;

    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener listener) {
        _activity = activity;
        sCocos2dxHelperListener = listener;
    }

    /**
     * Posts to the UI thread and releases only the ad object; it does not remove adverView or
     * reset the loader.
     */
    public static void destroy() {
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {

            public void run() {
                if(mBannerAd != null) {
                    mBannerAd.destroy();
                    mBannerAd = null;
                }
            }
        });
    }

    /**
     * The flag is set synchronously, before the post, so a pending onAdShow already sees it. On
     * the UI thread the view is detached first, then destroy posts another runnable to release the
     * ad.
     */
    public static void clear() {
        bCanShowAd = false;
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {

            public void run() {
                if (adverView != null) {
                    ViewParent parent = adverView.getParent();
                    if(parent instanceof ViewGroup){
                        ((ViewGroup)parent).removeView(adverView);
                    }
                    adverView = null;
                }
                destroy();
            }
        });
    }





    /**
     * The flag is set first, so a banner that finishes loading later stays hidden; the view stays
     * attached with GONE so resumeBanner can reveal it.
     */
    static public void hideBanner() {
        System.out.println("showBanner hideBanner");
        bInHide = true;
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {

            public void run() {

                if (adverView != null) {
                    adverView.setVisibility(View.GONE);
                }
            }
        });

    }

    static public void resumeBanner() {
        System.out.println("showBanner resumeBanner");
        bInHide = false;
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {

            public void run() {
                if (adverView != null) {
                    adverView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Both flags are reset before the post, so a show cancels any earlier hide or clear.
     */
    public static void show(final String ID, final int adFlowType, final int tx, final int placement) {
        System.out.println("showBanner show ID = "+ID);
        bInHide = false;
        bCanShowAd = true;
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {

            public void run() {
                // A view without a parent is not set to null here, but it is replaced by the new
                // inflation below anyway.
                if (adverView != null) {
                    ViewParent parent = adverView.getParent();
                    if(parent instanceof ViewGroup){
                        ((ViewGroup)parent).removeView(adverView);
                        adverView = null;
                    }
                }
                if(mBannerAd != null) {
                    mBannerAd.destroy();
                    mBannerAd = null;
                }
                // Created when null or for another ID, so later calls with the same ID reuse it.
                if(mAdBanner == null || !TextUtils.equals(ID, mAdBannerId)) {
                    mAdBanner = new MMAdBanner(_activity, ID);
                    mAdBanner.onCreate();
                    mAdBannerId = ID;
                }
                adverView = LayoutInflater.from(_activity).inflate(R.layout.activity_express_banner, null);
                // 注意：在这里添加到app最顶层
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Attached above the existing content at full width and wrap-content height; it
                // stays GONE until playAd reveals it.
                _activity.addContentView(adverView, layoutParams);
                adverView.setVisibility(View.GONE);

                mExpressContainer = adverView.findViewById(R.id.express_container);
                int width = _activity.getResources().getDisplayMetrics().widthPixels;
                // 导量条距离顶部距离
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)mExpressContainer.getLayoutParams();
                // tx is used as the container's top margin, in the same units as widthPixels.
                marginLayoutParams.topMargin = tx;
                mExpressContainer.setLayoutParams(marginLayoutParams);

                mExpressContainer.removeAllViews();

                int expectedWidth = UIUtils.px2dip(_activity, width);
                // 顶部距离超过屏幕宽度一半时，使用剩余的高度
                int expectedHeight;
                // For example, on a 1080-pixel-wide screen, tx 100 is not over 540, so the height
                // is 90. With tx 600 and a real height of 2340, the height is UIUtils.px2dip of
                // 2340 - 600 - 20 = 1720.
                if (tx > width / 2) {
                    expectedHeight = UIUtils.px2dip(_activity, UIUtils.getRealHeight(_activity) - tx - 20);
                }
                else{
                    expectedHeight = 90;
                }

                MMAdConfig adConfig = new MMAdConfig();

                adConfig.supportDeeplink = true;

                // Image size is fixed at 640x320, while the view size comes from the values
                // computed above.
                adConfig.imageWidth = 640;
                adConfig.imageHeight = 320;
                adConfig.viewWidth = expectedWidth;
                adConfig.viewHeight = expectedHeight;
                adConfig.setBannerContainer(mExpressContainer);
                adConfig.setBannerActivity(_activity);


                mAdBanner.load(adConfig, new MMAdBanner.BannerAdListener() {
                    @Override
                    public void onBannerAdLoaded(List<MMBannerAd> ads) {
                        System.out.println("showBanner loaded");
                        // An empty or null result is ignored: no Lua callback fires and the view
                        // stays GONE.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        mBannerAd = ads.get(0);
                        playAd(mBannerAd, adFlowType);
                    }

                    @Override
                    public void onBannerAdLoadError(MMAdError error) {
                        System.out.println("showBanner load error : " + error);
                        // A load error removes the view and reports Jave_call_show_ad_error with
                        // the flow type.
                        clear();
                        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_error", String.valueOf(adFlowType));
                            }
                        });
                    }
                });
            }
        });
    }

    //bannerAd
    public static void playAd(MMBannerAd bannerAd, final int adFlowType) {
        // Registers the action listener on the ad, then immediately makes adverView visible unless
        // bInHide is set; this visibility step does not wait for onAdShow.
        System.out.println("showBanner playAd");
        //控制广告位何时可见
        bannerAd.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdShow() {
                System.out.println("showBanner 广告展示");
                // A clear since show has dropped the flag, so the ad is removed and no success is
                // reported to Lua.
                if (!bCanShowAd) {
                    System.out.println("not bCanShowAd");
                    clear();
                    return;
                }
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_doReportPageEvent", "banner广告-加载成功展示");
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_show_ad_success", String.valueOf(adFlowType));
                    }
                });
            }

            @Override
            public void onAdClicked() {
                System.out.println("showBanner 广告被点击");
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_click_ad_success", String.valueOf(adFlowType));
                    }
                });
            }

            @Override
            public void onAdDismissed() {
                System.out.println("showBanner onAdDismissed");
                // The view and ad are removed first, then Lua is told through Java_call_ad_closed.
                clear();
                sCocos2dxHelperListener.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Java_call_ad_closed", String.valueOf(adFlowType));
                    }
                });
            }

            @Override
            public void onAdRenderFail(int code, String msg) {
                // A render failure is only printed; no Lua callback is made and the view is not
                // removed.
                System.out.println("showBanner Render fail msg " + msg + " code:" + code);
            }
        });

        //控制广告位的显隐
        if (!bInHide) {
            if (adverView != null) {
                adverView.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Also true while a freshly shown banner is still loading, because the view starts GONE; false
     * when no view exists.
     */
    static public boolean getBannerHide() {
        if (adverView != null) {
            return adverView.getVisibility() == View.GONE;
        } else {
            return false;
        }
    }

}
