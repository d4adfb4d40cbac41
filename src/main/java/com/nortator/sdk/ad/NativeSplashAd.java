/*
 * Shows a template splash ad in a full-screen FrameLayout placed over the game and tells Lua when
 * it shows, is clicked, fails to load or closes. show sets the static state, then on the UI thread
 * replaces any old container, loads template ads and plays the first one. Closing goes through
 * close, which reports only once because remove clears bInSplashAd. The host must forward its
 * lifecycle to onAdPause, onAdStop and onAdResume, so that a dismissal while paused, or after
 * leaving the game, waits for the return to the foreground. init must be called before anything
 * else.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 原生开屏广告：模板广告铺满全屏容器，盖在游戏最上层；玩家关闭模板广告即结束。
 * 只用静态成员，同一时间只有一个。
 * 广告结束时界面不在前台（onAdPause 之后），或玩家离开过游戏（onAdStop，如点进广告落地页），
 * 都等回到前台 onAdResume 时再关闭。
 */
public class NativeSplashAd {

    private static MMAdTemplate mAdTemplate;
    private static MMTemplateAd mTemplateAd;
    private static FrameLayout mSplashContainer;

    private static Activity _activity = null;

    public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;

    /**
     * Flow type of the latest show. close reads it for the closed event, while the other callbacks
     * use the adFlowType captured by their own show call.
     */
    private static int nAdFlowType = 0;
    /**
     * True from show until remove. close does nothing while it is false, which keeps
     * Java_call_ad_closed from being sent twice.
     */
    private static boolean bInSplashAd = false;
    /**
     * Set by onAdPause and cleared by onAdResume; show and remove leave it unchanged.
     */
    private static boolean bPaused = false;
    /**
     * Marks a close that has to wait; only onAdResume acts on it.
     */
    private static boolean bWaitClose = false;

    public static void init(Activity activity, Cocos2dxHelper.Cocos2dxHelperListener listener) {
        _activity = activity;
        sCocos2dxHelperListener = listener;
    }

    /**
     * Posts remove to the UI thread, so the ad goes away without Java_call_ad_closed being sent to
     * Lua.
     */
    public static void destroy() {
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            public void run() {
                remove();
            }
        });
    }

    public static void show(final String ID, final int adFlowType) {
        System.out.println("showNativeSplashAd show ID = " + ID);
        // These fields are set on the calling thread before the UI work is posted, so
        // getInSplashAd already returns true when show returns.
        nAdFlowType = adFlowType;
        bInSplashAd = true;
        // Clears a wait left from an earlier ad, so a resume does not close this new one early.
        bWaitClose = false;
        sCocos2dxHelperListener.runOnUiThread(new Runnable() {
            public void run() {
                // Drops a container left by an earlier show before adding the new one, so overlays
                // do not stack.
                removeContainer();
                // 注意：在这里添加到app最顶层
                mSplashContainer = new FrameLayout(_activity);
                // MATCH_PARENT in both directions makes the container fill the window's content
                // area.
                _activity.addContentView(mSplashContainer, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                mAdTemplate = new MMAdTemplate(_activity, ID);
                mAdTemplate.onCreate();

                MMAdConfig adConfig = new MMAdConfig();
                adConfig.supportDeeplink = true;
                adConfig.imageWidth = 1080;
                adConfig.imageHeight = 1920;
                // The SDK is given this container to render the template into.
                adConfig.setTemplateContainer(mSplashContainer);

                mAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
                    @Override
                    public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                        System.out.println("showNativeSplashAd loaded");
                        // An empty result is cleaned up without telling Lua anything: there is no
                        // error and no close event, though bInSplashAd is cleared.
                        if (list == null || list.size() == 0) {
                            remove();
                            return;
                        }
                        // Only the first template is used; any others in the list are ignored.
                        mTemplateAd = list.get(0);
                        playAd(mTemplateAd, adFlowType);
                    }

                    @Override
                    public void onTemplateAdLoadError(MMAdError error) {
                        System.out.println("showNativeSplashAd load error : " + error);
                        remove();
                        callLua("Jave_call_show_ad_error", String.valueOf(adFlowType));
                    }
                });
            }
        });
    }

    /**
     * Sends show and click events to Lua with the adFlowType passed in and routes dismissal
     * through the pause-aware close path. Render failure and onError are only logged here.
     */
    private static void playAd(MMTemplateAd ad, final int adFlowType) {
        ad.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdShow() {
                System.out.println("showNativeSplashAd 广告展示");
                callLua("Jave_call_show_ad_success", String.valueOf(adFlowType));
            }

            @Override
            public void onAdClicked() {
                System.out.println("showNativeSplashAd 广告被点击");
                callLua("Jave_call_click_ad_success", String.valueOf(adFlowType));
            }

            @Override
            public void onAdLoaded() {
                System.out.println("showNativeSplashAd onAdLoaded");
            }

            @Override
            public void onAdRenderFailed() {
                System.out.println("showNativeSplashAd onAdRenderFailed");
            }

            @Override
            public void onAdDismissed() {
                System.out.println("showNativeSplashAd onAdDismissed");
                // 界面不在前台时先不关，等 onAdResume
                if (bPaused) {
                    bWaitClose = true;
                } else {
                    close();
                }
            }

            @Override
            public void onError(MMAdError error) {
                System.out.println("showNativeSplashAd onError:" + error);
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
        // Clearing bInSplashAd makes a later close return early, and clearing bWaitClose stops a
        // pending resume from closing again.
        bInSplashAd = false;
        bWaitClose = false;
        removeContainer();
        if (mTemplateAd != null) {
            // The template ad is destroyed explicitly, while the loader is only dereferenced.
            mTemplateAd.destroy();
            mTemplateAd = null;
        }
        mAdTemplate = null;
    }

    private static void removeContainer() {
        if (mSplashContainer != null) {
            // The parent is read from the view rather than assumed, and a detached container is
            // simply forgotten.
            ViewGroup parent = (ViewGroup) mSplashContainer.getParent();
            if (parent != null) {
                parent.removeView(mSplashContainer);
            }
            mSplashContainer = null;
        }
    }

    private static void close() {
        // Stops a second close, for example a direct close from onAdDismissed followed by a
        // resume; remove has already cleared both flags by then.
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
     * Example: onAdPause sets bPaused and the dismissal then sets bWaitClose. This resume clears
     * bPaused and closes, sending Java_call_ad_closed once.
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
     * Marks a wait only while an ad is up. The close itself happens on the next onAdResume, even
     * if the SDK never dismisses the ad.
     */
    public static void onAdStop() {
        if (bInSplashAd) {
            bWaitClose = true;
        }
    }
}
