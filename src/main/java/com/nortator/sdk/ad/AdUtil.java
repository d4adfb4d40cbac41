/*
 * Static facade between the Cocos2d-x side and the per-type ad classes. init stores the activity
 * and listener, initialises the mediation SDK, and then hands both to each ad type's own init.
 * Every later call forwards to one or two of those classes. The preload, show, query and lifecycle
 * calls return early, or return false, until init has set _activity. shouldPlayVideo is shared
 * state: preload calls set it to false, show calls for video set it to true, and it is exposed
 * through a getter and setter. The banner calls also act on NativeAd slot 2.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.content.Context;

import com.nortator.chinachess.ParameterConfig;
import com.umeng.R;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtil {

	public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
	/**
	 * Stays null until init; nearly every public method checks it to ignore calls that come before
	 * init.
	 */
	private static Activity _activity = null;
	/**
	 * Set to false by the preload methods and true by showRewardVideoAd and showFullVideoAd; it is
	 * never read inside this class.
	 */
	private static boolean shouldPlayVideo = false;
	public static void init(Activity activity,
			Cocos2dxHelper.Cocos2dxHelperListener listener) {
		_activity = activity;
		sCocos2dxHelperListener = listener;
		// Must come after _activity is assigned, because doInit reads _activity and ignores its
		// context argument.
		doInit(activity.getApplicationContext());
		SplashAd.init(_activity, sCocos2dxHelperListener);
		NativeSplashAd.init(_activity, sCocos2dxHelperListener);
		BannerAd.init(_activity, sCocos2dxHelperListener);
		InterstialAd.init(_activity, sCocos2dxHelperListener);
		RewardVideoAd.init(_activity, sCocos2dxHelperListener);
		FullVideoAd.init(_activity, sCocos2dxHelperListener);
		NativeAd.init(_activity, sCocos2dxHelperListener);
	}

	/**
	 * Tears down all seven ad types; unlike most calls here, it does not check _activity first.
	 */
	public static void destroy() {
		NativeSplashAd.destroy();
		SplashAd.destroy();
		BannerAd.destroy();
		InterstialAd.destroy();
		RewardVideoAd.destroy();
		FullVideoAd.destroy();
		NativeAd.destroy();
	}
	/**
	 * Makes the SDK initialise once per process. A second init still replaces _activity and
	 * re-runs each ad type's init, but skips MiMoNewSdk.init.
	 */
	private static boolean sInit = false;
	private static void doInit(Context context) {

		if (sInit) {
			return;
		}

		sInit = true;

		// Debug on, staging off; the app name comes from resources. The listener only prints the
		// outcome, so a failed config init is not reported anywhere else.
		MiMoNewSdk.init(_activity, ParameterConfig.XIAOMI_APPID, _activity.getString(R.string.app_name),
				new MIMOAdSdkConfig.Builder()
						.setDebug(true).setStaging(false)
						.build(), new IMediationConfigInitListener() {
					@Override
					public void onSuccess() {
						System.out
								.println("mediation config init success");
					}

					@Override
					public void onFailed(int errCode) {
						System.out
								.println("mediation config init failed");
					}
				});
	}

	/**
	 * Expects JSON such as {"idList":["a","b"]}, which leads to two RewardVideoAd.show calls with
	 * flow type 6 and an empty user id. A missing idList or malformed JSON throws JSONException to
	 * the caller. shouldPlayVideo is cleared before the loop.
	 */
	public static void preLoadRewardVideoAd(String ids) throws JSONException {
		System.out.println("AdUtil::preLoadRewardVideoAd sAdList = "+ids);
		if (_activity == null) {
			return;
		}
		shouldPlayVideo = false;
		JSONObject msg = new JSONObject(ids);
		JSONArray adId_list = msg.getJSONArray("idList");
		for (int i = 0; i < adId_list.length(); ++i) {
			RewardVideoAd.show(adId_list.get(i).toString(), 6,"");
		}
	}

	/**
	 * Same pattern as preLoadRewardVideoAd, but each id goes to FullVideoAd.show with flow type 5
	 * and no user id.
	 */
	public static void preLoadFullVideoAd(String ids) throws JSONException {
		System.out.println("AdUtil::preLoadFullVideoAd sAdList = "+ids);
		if (_activity == null) {
			return;
		}
		shouldPlayVideo = false;
		JSONObject msg = new JSONObject(ids);
		JSONArray adId_list = msg.getJSONArray("idList");
		for (int i = 0; i < adId_list.length(); ++i) {
			FullVideoAd.show(adId_list.get(i).toString(), 5);
		}
	}

	public static boolean getFullVideoCached(String id) {
		if (_activity == null) {
			return false;
		}
		return FullVideoAd.getCached(id);
	}

	static public void showSplashAd(String adId, int adFlowType) {
		System.out.println("AdUtil::showSplashAd");
		if (_activity == null) {
			return;
		}
		 SplashAd.show(adId, adFlowType);
	}

	public static void showNativeSplashAd(String adId, int adFlowType) {
		System.out.println("AdUtil::showNativeAD");
		if (_activity == null) {
			return;
		}
		NativeSplashAd.show(adId, adFlowType);
	}

	public static boolean getInSplashAd() {

		if (_activity == null) {
			return false;
		}
		// True while either the regular splash or the native splash reports that it is active.
		return SplashAd.getInSplashAd() || NativeSplashAd.getInSplashAd();
	}

	public static void showBanner(String adId, int adFlowType, int tx,
			int placement) {
		System.out.println("AdUtil::showBanner");
		if (_activity == null) {
			return;
		}
		BannerAd.show(adId, adFlowType, tx, placement);
	}

	static public void closeBanner() {
		System.out.println("AdUtil::closeBanner");
		if (_activity == null) {
			return;
		}
		 // Closing the banner also clears NativeAd slot 2; hide, resume and getBannerHide likewise
		 // treat both as one banner.
		 BannerAd.clear();
		 NativeAd.clear(2);
	}

	static public void hideBanner() {
		System.out.println("AdUtil::hideBanner");
		if (_activity == null) {
			return;
		}
		 BannerAd.hideBanner();
		 NativeAd.hideNativeAD(2);
	}

	static public void resumeBanner() {
		System.out.println("AdUtil::resumeBanner");
		if (_activity == null) {
			return;
		}
		 BannerAd.resumeBanner();
		 NativeAd.resumeNativeAD(2);
	}

	static public boolean getBannerHide() {

		if (_activity == null) {
			return false;
		}
		 // Reports hidden if either the banner or NativeAd slot 2 is hidden.
		 return BannerAd.getBannerHide() || NativeAd.getNativeHide(2);
	}

	static public void showNativeAD(String adId, int adFlowType, int x, int y,
			int width, int height, boolean flag) {
		System.out.println("AdUtil::showNativeAD");
		if (_activity == null) {
			return;
		}
		NativeAd.show(adId, adFlowType, y, width, height, flag); // y is the top margin; NativeAd takes no x
	}

	static public void closeNativeAD() {
		if (_activity == null) {
			return;
		}
		NativeAd.clear();
	}

	static public void hideNativeAD() {
		System.out.println("AdUtil::hideNativeAD");
		if (_activity == null) {
			return;
		}
		NativeAd.hideNativeAD();
	}

	static public void resumeNativeAD() {
		System.out.println("AdUtil::resumeNativeAD");
		if (_activity == null) {
			return;
		}
		NativeAd.resumeNativeAD();

	}

	static public void showRewardVideoAd(String adId, int adFlowType,
			String userId) {
		System.out.println("AdUtil::showRewardVideoAd");
		if (_activity == null) {
			return;
		}
		// Raised before the show call, in contrast to the preload paths, which lower it.
		shouldPlayVideo = true;
		RewardVideoAd.show(adId, adFlowType, userId);
	}

	static public void showFullVideoAd(String adId, int adFlowType) {
		System.out.println("AdUtil::showFullVideoAd");
		if (_activity == null) {
			return;
		}
		shouldPlayVideo = true;
		FullVideoAd.show(adId, adFlowType);
	}

	static public void showInterstitialAd(String adId, int adFlowType) {
		System.out.println("AdUtil::showInterstitialAd");
		if (_activity == null) {
			return;
		}
		InterstialAd.show(adId, adFlowType);
	}

	static public void setShouldPlayVideo(boolean shouldPlayVideo) {
		AdUtil.shouldPlayVideo = shouldPlayVideo;
	}

	static public boolean getShouldPlayVideo() {
		return shouldPlayVideo;
	}

	/**
	 * Only the two splash kinds receive lifecycle forwarding; the other ad types get no resume,
	 * stop or pause calls from here.
	 */
	static public void onResume() {
		if (_activity == null) {
			return;
		}
		SplashAd.onAdResume();
		NativeSplashAd.onAdResume();
	}

	static public void onStop() {
		if (_activity == null) {
			return;
		}
		SplashAd.onAdStop();
		NativeSplashAd.onAdStop();
	}

	static public void onPause() {
		if (_activity == null) {
			return;
		}
		SplashAd.onAdPause();
		NativeSplashAd.onAdPause();
	}
}
