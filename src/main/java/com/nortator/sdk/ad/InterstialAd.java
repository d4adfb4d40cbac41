/*
 * Shows a full-screen interstitial ad for the Lua game through the mediation SDK and reports the
 * outcome to Lua global functions. init must run first, because every call uses the stored
 * Activity and Cocos2dxHelperListener. show builds a new loader on the UI thread and loads; on
 * success it attaches an interaction listener and shows at once, and a load or render failure
 * reports an error. Every Lua call is posted to the GL thread with adFlowType as a string, so Lua
 * can tell which placement fired.
 */
package com.nortator.sdk.ad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 插屏广告：每次 show 都重新加载，加载成功立即展示，不缓存。只用静态成员。
 */
public class InterstialAd {

	private static MMAdFullScreenInterstitial mAdInterstitial = null;
	private static MMFullScreenInterstitialAd mInterstitialAd = null;

	// 当前运行的activity
	private static Activity _activity;

	/**
	 * Must be called before show or destroy, because both dereference sCocos2dxHelperListener.
	 */
	public static void init( Activity activity, Cocos2dxHelper.Cocos2dxHelperListener mCocos2dxHelperListener )
	{
		_activity = activity;
		sCocos2dxHelperListener = mCocos2dxHelperListener;
	}

	/**
	 * Runs on the UI thread, so the references are cleared on the same thread that sets them in
	 * show.
	 */
	public static void destroy()
	{
		sCocos2dxHelperListener.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdInterstitial = null;
				mInterstitialAd = null;
			}
		});
	}

	public static void show(final String ID, final int adFlowType)
	{
		System.out.println("showInterstitialAd show ID = " + ID);
		sCocos2dxHelperListener.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A fresh loader is made on every call and nothing is reused between shows; the
				// previous reference is simply replaced.
				mAdInterstitial = new MMAdFullScreenInterstitial(_activity, ID);
				mAdInterstitial.onCreate();

				MMAdConfig adConfig = new MMAdConfig();
				adConfig.supportDeeplink = true;
				// The image and view sizes request a 1080 by 1920 portrait layout.
				adConfig.imageHeight = 1920;
				adConfig.imageWidth = 1080;
				adConfig.viewWidth = 1080;
				adConfig.viewHeight = 1920;
				adConfig.setInsertActivity(_activity);

				mAdInterstitial.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
					public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
						System.out.println("InterstialAd::onFullScreenInterstitialAdLoaded");
						// Stored so the ad stays referenced until onAdClosed or destroy clears it.
						mInterstitialAd = ad;
						mInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
							public void onAdShown(MMFullScreenInterstitialAd ad) {
								System.out.println("showInterstitialAd onAdShown");
								callLua("Jave_call_show_ad_success", String.valueOf(adFlowType));
							}

							public void onAdClicked(MMFullScreenInterstitialAd ad) {
								System.out.println("showInterstitialAd onAdClicked");
								callLua("Jave_call_click_ad_success", String.valueOf(adFlowType));
							}

							public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
								System.out.println("showInterstitialAd onAdVideoComplete");
							}

							public void onAdClosed(MMFullScreenInterstitialAd ad) {
								System.out.println("showInterstitialAd onAdClosed");
								mInterstitialAd = null;
								callLua("Java_call_ad_closed", String.valueOf(adFlowType));
							}

							public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
								System.out.println("showInterstitialAd onAdVideoSkipped");
							}

							public void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String message) {
								System.out.println("showInterstitialAd onAdRenderFail " + message);
								callLua("Jave_call_show_ad_error", String.valueOf(adFlowType));
							}
						});
						// The listener is attached first, so any event that showAd raises already
						// has a handler.
						mInterstitialAd.showAd(_activity);
					}

					// Load failure and render failure both send Jave_call_show_ad_error, so Lua
					// sees the same error event either way.
					public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
						System.out.println("InterstialAd::onFullScreenInterstitialAdLoadError" + mmAdError);
						callLua("Jave_call_show_ad_error", String.valueOf(adFlowType));
					}
				});
			}
		});
	}

	/**
	 * In cocos2d-x the Lua state belongs to the GL thread, so SDK callbacks hand each call to
	 * runOnGLThread instead of calling the bridge directly.
	 */
	private static void callLua(final String name, final String value) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(name, value);
			}
		});
	}

	// cocos2d-x
	public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
}
