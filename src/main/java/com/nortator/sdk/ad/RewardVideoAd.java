/*
 * Plays rewarded videos for Lua, keeping one loader and at most one loaded ad per placement ID in
 * adObjectMap. show runs on the UI thread: it creates the entry on first use, records the flow
 * type, then either uses a cached ad or starts a load. A successful load caches the ad and plays
 * it at once if AdUtil's flag is set. Closing an ad reports to Lua and calls show again to load
 * the next one. Show, click, reward, close and failure events reach Lua on the GL thread.
 */
package com.nortator.sdk.ad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 激励视频，与 FullVideoAd 同样的做法：每个广告位 ID 缓存一个广告，
 * 只有 AdUtil.getShouldPlayVideo() 为 true 时才播放，否则只预加载。
 */
public class RewardVideoAd {
	// 激励视频对象
	private static class AdObject {
		private MMAdRewardVideo mAdRewardVideo = null;
		private MMRewardVideoAd mRewardVideoAd = null;
		/**
		 * True only between a successful load and the next play, load or destroy; show checks it
		 * together with mRewardVideoAd.
		 */
		private boolean mCached = false;
		// 最近一次 show 的流量类型，回调都用它通知 Lua
		private int nAdFlowType = 6;
	}
	/**
	 * Entries are never removed, so each ID keeps its loader for the life of the process.
	 */
	private static Map<String, AdObject> adObjectMap = new HashMap<String, AdObject>();

	// 当前运行的activity
	private static Activity _activity;
	public static void init( Activity activity, Cocos2dxHelper.Cocos2dxHelperListener mCocos2dxHelperListener )
	{
		_activity = activity;
		sCocos2dxHelperListener = mCocos2dxHelperListener;
	}

	/**
	 * userId is only logged and is not passed to the SDK.
	 */
	public static void show(final String ID, final int adFlowType, final String userId)
	{
		System.out.println("showRewardVideoAd show ID = " + ID + " userId = " + userId);
		sCocos2dxHelperListener.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ( adObjectMap.get(ID) == null ) {
					AdObject adObject = new AdObject();
					adObject.mAdRewardVideo = new MMAdRewardVideo(_activity, ID);
					adObject.mAdRewardVideo.onCreate();
					adObjectMap.put(ID, adObject);
				}
				// Overwritten on every show, so an already loaded ad reports the flow type of the
				// latest show for this ID, not the one that started its load.
				adObjectMap.get(ID).nAdFlowType = adFlowType;

				// Example: the first show for an ID finds nothing cached and loads. If the flag is
				// false, the loaded ad waits, and the next show with the flag true plays it
				// straight away.
				if ( adObjectMap.get(ID).mCached && adObjectMap.get(ID).mRewardVideoAd != null ) {
					if ( AdUtil.getShouldPlayVideo() ) {
						playAd(ID);
					}
				}
				else {
					loadAd(ID);
				}
			}
		});
	}

	// 先清标记再播放，播放期间再次 show 不会播第二个
	private static void playAd(String ID) {
		AdUtil.setShouldPlayVideo(false);
		adObjectMap.get(ID).mRewardVideoAd.showAd(_activity);
		// The reference is dropped right after showAd; the interaction listener set at load time
		// holds its own AdObject and keeps reporting.
		adObjectMap.get(ID).mRewardVideoAd = null;
		adObjectMap.get(ID).mCached = false;
	}

	private static void loadAd(final String ID) {
		MMAdConfig adConfig = new MMAdConfig();
		adConfig.supportDeeplink = true;
		adConfig.imageHeight = 1920;
		adConfig.imageWidth = 1080;
		adConfig.viewWidth = 1080;
		adConfig.viewHeight = 1920;
		adConfig.setRewardVideoActivity(_activity);

		// Cleared before loading, so show will not try to play until onRewardVideoAdLoaded sets it
		// again.
		adObjectMap.get(ID).mCached = false;
		adObjectMap.get(ID).mAdRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
			public void onRewardVideoAdLoaded(MMRewardVideoAd rewardVideoAd) {
				System.out.println("RewardVideoAd::onRewardVideoAdLoaded");
				// Looked up at callback time; the entry is always present because entries are
				// never removed.
				final AdObject adObject = adObjectMap.get(ID);
				adObject.mRewardVideoAd = rewardVideoAd;
				adObject.mRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
					public void onAdShown(MMRewardVideoAd ad) {
						System.out.println("showRewardVideoAd onAdShown");
						callLua("Jave_call_show_ad_success", String.valueOf(adObject.nAdFlowType));
					}

					public void onAdClicked(MMRewardVideoAd ad) {
						System.out.println("showRewardVideoAd onAdClicked");
						callLua("Jave_call_click_ad_success", String.valueOf(adObject.nAdFlowType));
					}

					public void onAdReward(MMRewardVideoAd ad) {
						System.out.println("showRewardVideoAd onAdReward");
						callLua("Jave_call_play_reward_ad_success", String.valueOf(adObject.nAdFlowType));
					}

					public void onAdVideoComplete(MMRewardVideoAd ad) {
						System.out.println("showRewardVideoAd onAdVideoComplete");
					}

					public void onAdClosed(MMRewardVideoAd ad) {
						System.out.println("showRewardVideoAd onAdClosed");
						callLua("Java_call_ad_closed", String.valueOf(adObject.nAdFlowType));
						// 播放完成，预加载下一个
						AdUtil.setShouldPlayVideo(false);
						// After playAd the entry has no ad, so show goes to loadAd. With the flag
						// just cleared, the new ad is cached but not played.
						RewardVideoAd.show(ID, adObject.nAdFlowType, "");
					}
				});

				// Set only after the listener is attached, so a play started below already has it
				// in place.
				adObject.mCached = true;
				if ( AdUtil.getShouldPlayVideo() ) {
					playAd(ID);
				}
			}

			public void onRewardVideoAdLoadError(MMAdError mmAdError) {
				System.out.println("RewardVideoAd::onRewardVideoAdLoadError" + mmAdError);
				// 预加载失败不通知，只有请求播放时才告诉 Lua
				if ( !AdUtil.getShouldPlayVideo() ) {
					return;
				}
				// When a play was requested, Lua gets two calls: a reward failure with an empty
				// value, then the show error with the flow type.
				callLua("Jave_call_play_reward_ad_failed", "");
				callLua("Jave_call_show_ad_error", String.valueOf(adObjectMap.get(ID).nAdFlowType));
			}
		});
	}

	private static void callLua(final String name, final String value) {
		sCocos2dxHelperListener.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(name, value);
			}
		});
	}

	public static void destroy()
	{
		// Posted to the UI thread like show, so the fields are changed on the thread that reads
		// them there.
		sCocos2dxHelperListener.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 只释放缓存的广告，加载中的回调仍能找到对象
				for ( AdObject adObject : adObjectMap.values() ) {
					adObject.mRewardVideoAd = null;
					adObject.mCached = false;
				}
			}
		});
	}

	// cocos2d-x
	public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
}
