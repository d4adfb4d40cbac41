/*
 * Keeps one full-screen interstitial from the mediation SDK per placement ID, loading it ahead of
 * time and playing it only while AdUtil's should-play flag is true, then reporting show, click,
 * close and render or load failure to Lua on the GL thread. show runs on the UI thread, creates
 * the per-ID entry on first use, and either plays a cached ad or starts loadAd. The load callback
 * caches the ad and plays it at once if the flag is still set. Every path that plays an ad clears
 * the flag first, and closing an ad calls show again so the next ad is preloaded; init must run
 * before show, since show dereferences the stored helper listener.
 */
package com.nortator.sdk.ad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class FullVideoAd {
	// 全屏视频对象
	private static class AdObject {
		private MMAdFullScreenInterstitial mAdFullVideo = null;
		private MMFullScreenInterstitialAd mFullVideoAd = null;
		/**
		 * True only from a successful load until that ad is played or a new load starts; getCached
		 * reports it.
		 */
		private boolean mCached = false;
		/**
		 * Overwritten by show before any load starts, so callbacks see the caller's value rather
		 * than this default.
		 */
		private int nAdFlowType = 5;
	}
	/**
	 * Keyed by placement ID; entries are created in show and never removed, so each ID keeps its
	 * loader for the life of the process.
	 */
	private static Map<String, AdObject> adObjectMap = new HashMap<String, AdObject>();
	
	// 当前运行的activity
	private static Activity _activity; 
	public static void init( Activity activity, Cocos2dxHelper.Cocos2dxHelperListener mCocos2dxHelperListener )
	{
		_activity = activity;
		sCocos2dxHelperListener = mCocos2dxHelperListener;
	}
	
	public static void show(final String ID, final int adFlowType)
	{
		sCocos2dxHelperListener.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ( adObjectMap.get(ID) == null ) {
					AdObject adObject = new AdObject();
					adObject.mAdFullVideo = new MMAdFullScreenInterstitial(_activity, ID);
					adObject.mAdFullVideo.onCreate();
					adObjectMap.put(ID, adObject);
				}

				// Updated on every call, and the GL-thread callbacks read it when they run, so
				// they report the most recent flow type for this ID, not the one current when the
				// load began.
				adObjectMap.get(ID).nAdFlowType = adFlowType;

				// Three outcomes: a ready ad with the flag set plays now; a ready ad with the flag
				// clear does nothing and stays cached; anything else starts a load.
				if ( adObjectMap.get(ID).mCached == true &&
					 adObjectMap.get(ID).mFullVideoAd != null )
				{
					if ( AdUtil.getShouldPlayVideo() == true )
					{
						System.out.println("showFullVideoAd mCached == true && mFullVideoAd != null && AdUtil.getShouldPlayVideo() == true");
						AdUtil.setShouldPlayVideo(false);
						adObjectMap.get(ID).mFullVideoAd.showAd(_activity);
						// Each loaded ad is played once: dropping it and clearing mCached makes
						// the next show load a fresh one.
						adObjectMap.get(ID).mFullVideoAd = null;
						adObjectMap.get(ID).mCached = false;
					}
				}
				else {
					loadAd(ID);
				}
			}
		});
	}
	
	private static void loadAd(final String ID) {
		MMAdConfig adConfig = new MMAdConfig();
		adConfig.supportDeeplink = true;
		adConfig.imageHeight = 1920;
		adConfig.imageWidth = 1080;
		adConfig.viewWidth = 1080;
		adConfig.viewHeight = 1920;
		adConfig.setInsertActivity(_activity);
		
		// Cleared before the request so getCached reads false while this load is pending.
		adObjectMap.get(ID).mCached = false;
		adObjectMap.get(ID).mAdFullVideo.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
	        public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
	            System.out.println("FullVideoAd::onFullScreenInterstitialAdLoaded");
	            adObjectMap.get(ID).mFullVideoAd = fullScreenInterstitialAd;
	            adObjectMap.get(ID).mFullVideoAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
	                public void onAdShown(MMFullScreenInterstitialAd ad) {
	                	AdUtil.setShouldPlayVideo(false);
	                	
	                	System.out.println("showFullVideoAd onAdShown");
	                	sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString( "Jave_call_show_ad_success", String.valueOf(adObjectMap.get(ID).nAdFlowType) );
							}
	                	});
	                }

	                public void onAdClicked(MMFullScreenInterstitialAd ad) {
	                	System.out.println("showFullVideoAd onAdClicked");
	                	sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString( "Jave_call_click_ad_success", String.valueOf(adObjectMap.get(ID).nAdFlowType) );
							}
	                	});
	                }
	                
	                public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
	                	System.out.println("showFullVideoAd onAdVideoComplete");
	                }

	                public void onAdClosed(MMFullScreenInterstitialAd ad) {
	                	System.out.println("showFullVideoAd onAdClosed");
	                	sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString( "Java_call_ad_closed", String.valueOf(adObjectMap.get(ID).nAdFlowType) );
							}
	                	});

	                	// Cleared before the re-entry below, so show finds mCached false, calls
	                	// loadAd, and the ad that loads is only cached instead of played straight
	                	// away.
	                	AdUtil.setShouldPlayVideo(false);
	                	
	                	//全屏视频已经播放完成，预加载下一个
		                FullVideoAd.show(ID, adObjectMap.get(ID).nAdFlowType);
	                }

	                public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
	                	System.out.println("showFullVideoAd onAdVideoSkipped");
	                }
	                
	                public void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String message) {
	                	System.out.println("showFullVideoAd onAdRenderFail");
	                	// As with a failed load, Lua is told, so the game stops waiting for the ad.
	                	sCocos2dxHelperListener.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString( "Jave_call_play_reward_ad_failed", "" );
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString( "Jave_call_show_ad_error", String.valueOf(adObjectMap.get(ID).nAdFlowType) );
							}
	                	});
	                }
	            });
	            
	            // Set only after the interaction listener is attached, so a cached ad reports its
	            // events once played.
	            adObjectMap.get(ID).mCached = true;
            	
            	// With the flag clear this load was a preload: the ad stays cached until a later
            	// show finds the flag set.
            	if ( AdUtil.getShouldPlayVideo() == false ) {
					System.out.println("showFullVideoAd onFullScreenVideoCached 预加载");
            		return;
            	}
            	
            	if ( adObjectMap.get(ID).mFullVideoAd != null )
            	{
            		AdUtil.setShouldPlayVideo(false);
            		adObjectMap.get(ID).mFullVideoAd.showAd(_activity);
            		adObjectMap.get(ID).mFullVideoAd = null;
            		adObjectMap.get(ID).mCached = false;
            	}
	        }

	        public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
	        	System.out.println("FullVideoAd::onFullScreenInterstitialAdLoadError" + mmAdError);
	        	// A failed preload is silent; Lua hears of a load failure only when a play was
	        	// waiting on this load.
	        	if ( AdUtil.getShouldPlayVideo() == false ) {
	        		return;
	        	}
	        	
	        	sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString( "Jave_call_play_reward_ad_failed", "" );
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString( "Jave_call_show_ad_error", String.valueOf(adObjectMap.get(ID).nAdFlowType) );
					}
	        	});
	        }
	    });
	}
	
	/**
	 * Reports true for an ID with no entry yet, and otherwise whether a loaded ad is waiting to be
	 * played.
	 */
	public static boolean getCached(final String ID) {
		if (adObjectMap.get(ID) != null) {
			return adObjectMap.get(ID).mCached;
		}
		return true;
	}
	
	public static void destroy()
	{
	}
	
	// cocos2d-x
	public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
}
