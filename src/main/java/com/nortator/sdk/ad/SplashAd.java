/*
 * Shows a splash ad in a full-screen FrameLayout placed over the game and reports show, click,
 * error and close events to Lua global functions. show sets the static flags at once, then on the
 * UI thread replaces any old container and loads the ad into it with a single listener. Dismissal
 * goes through close, which sends Java_call_ad_closed at most once per show, since remove clears
 * bInSplashAd. An error removes the ad and sends an error event without a close event. The host
 * forwards its lifecycle to onAdPause, onAdStop and onAdResume, and init must run first.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splash.MMAdSplash;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 开屏广告：全屏容器盖在游戏最上层，只用静态成员，同一时间只有一个。
 * 广告结束时界面不在前台（onAdPause 之后），或玩家离开过游戏（onAdStop，如点进广告落地页），
 * 都等回到前台 onAdResume 时再关闭。
 */
public class SplashAd {

    private static MMAdSplash mAdSplash;
    private static FrameLayout mSplashContainer;

    private static Activity _activity = null;

    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;

    /**
     * Flow type of the latest show, read by close; the other callbacks use the value captured by
     * their own show call.
     */
    private static int nAdFlowType = 0;
    /**
     * True from show until remove. getInSplashAd exposes it, and close ignores calls while it is
     * false.
     */
    private static boolean bInSplashAd = false;
    /**
     * Records a pause reported by the host with no resume since; show and remove leave it
     * unchanged.
     */
    private static boolean bPaused = false;
    /**
     * A close that is waiting for onAdResume, set by a dismissal while paused or by onAdStop
     * during an ad.
     */
    private static boolean bWaitClose = false;

    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener listener) {
        _activity = activity;
        sCocos2dxHelperListener = listener;
    }

    /**
     * Removes the ad on the UI thread without telling Lua it closed.
     */
    public static void destroy() {
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            public void run() {
                remove();
            }
        });
    }

    public static void show(final String ID, final int adFlowType) {
        System.out.println("showSplashAd show ID = " + ID);
        // Set on the calling thread before the UI work is posted, so getInSplashAd is true as soon
        // as show returns.
        nAdFlowType = adFlowType;
        bInSplashAd = true;
        bWaitClose = false;
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            public void run() {
                // Removes a container left from an earlier show, so only one overlay is attached.
                removeContainer();
                // 注意：在这里添加到app最顶层
                mSplashContainer = new FrameLayout(_activity);
                _activity.addContentView(mSplashContainer, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                mAdSplash = new MMAdSplash(_activity, ID);
                mAdSplash.onCreate();

                MMAdConfig adConfig = new MMAdConfig();
                adConfig.supportDeeplink = true;
                adConfig.imageWidth = 1080;
                adConfig.imageHeight = 1920;
                // Requests a 1080 by 1920 portrait size for both the image and the view.
                adConfig.viewWidth = 1080;
                adConfig.viewHeight = 1920;
                adConfig.setSplashActivity(_activity);
                // Both the activity and the overlay container are handed to the SDK for displaying
                // the splash.
                adConfig.setSplashContainer(mSplashContainer);

                // One listener receives both the load outcome and the display events.
                mAdSplash.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        System.out.println("showSplashAd 广告展示");
                        callLua("Jave_call_show_ad_success", String.valueOf(adFlowType));
                    }

                    @Override
                    public void onAdClicked() {
                        System.out.println("showSplashAd 广告被点击");
                        callLua("Jave_call_click_ad_success", String.valueOf(adFlowType));
                    }

                    @Override
                    public void onAdSkip() {
                        // A skip is only logged here; closing happens in onAdDismissed.
                        System.out.println("showSplashAd onAdSkip");
                    }

                    @Override
                    public void onAdDismissed() {
                        System.out.println("showSplashAd onAdDismissed");
                        // 界面不在前台时先不关，等 onAdResume
                        if (bPaused) {
                            bWaitClose = true;
                        } else {
                            close();
                        }
                    }

                    @Override
                    public void onError(MMAdError error) {
                        System.out.println("showSplashAd load error : " + error);
                        // remove runs first, so bInSplashAd is already false; a later dismissal
                        // finds close returning early, and no closed event follows the error.
                        remove();
                        callLua("Jave_call_show_ad_error", String.valueOf(adFlowType));
                    }
                });
            }
        });
    }

    private static void callLua(final String name, final String value) {
        sCocos2dxHelperListener.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(name, value);
            }
        });
    }

    // 移除开屏，不通知 Lua
    private static void remove() {
        // Clearing both flags makes any later close or resume do nothing until the next show.
        bInSplashAd = false;
        bWaitClose = false;
        removeContainer();
        mAdSplash = null;
    }

    private static void removeContainer() {
        if (mSplashContainer != null) {
            // The parent is read from the view, so removal works wherever addContentView placed
            // the container.
            ViewGroup parent = (ViewGroup) mSplashContainer.getParent();
            if (parent != null) {
                parent.removeView(mSplashContainer);
            }
            mSplashContainer = null;
        }
    }

    private static void close() {
        // Stops a second closed event, for example when a direct close from onAdDismissed is
        // followed by a resume.
        if (!bInSplashAd) {
            return;
        }
        remove();
        callLua("Java_call_ad_closed", String.valueOf(nAdFlowType));
    }

    public static boolean getInSplashAd() {
        return bInSplashAd;
    }

    /**
     * Example: a pause, then a dismissal, sets bWaitClose. This resume clears bPaused and closes,
     * sending Java_call_ad_closed once.
     */
    public static void onAdResume() {
        bPaused = false;
        if (bWaitClose) {
            close();
        }
    }

    public static void onAdPause() {
        bPaused = true;
    }

    /**
     * Marks a wait even when not paused, so onAdResume closes the splash on return even if the SDK
     * has not dismissed it.
     */
    public static void onAdStop() {
        if (bInSplashAd) {
            bWaitClose = true;
        }
    }
}
