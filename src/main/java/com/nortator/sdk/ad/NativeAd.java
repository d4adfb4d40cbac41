/*
 * Shows template ads in an overlay inflated over the current activity, with one NativeAdObject per
 * flow type held in a static map. show rebuilds the overlay on the UI thread, sizes the background
 * and ad container from the top margin and requested size, and starts a template load; a loaded ad
 * goes through playAd, which makes the overlay visible and tells Lua. clear, hideNativeAD and
 * resumeNativeAD hide, show or tear down the overlay, and the flags bCanShowAd and bInHide let a
 * late onAdShow honour those calls. The no-argument static variants act on every flow type except
 * 2, and init must run before any show, since the helper listener it stores is dereferenced there.
 */
package com.nortator.sdk.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanse.chinachess.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class NativeAd {
	// 原生模板信息
	public static class NativeAdObject {
		private View adverView = null;
		/**
		 * Set by the constructor to the map key; getNativeHide, the flow-7 Lua notices and
		 * onAdDismissed read it.
		 */
		public int nAdFlowType;
		private RelativeLayout mExpressContainer = null;
		private MMAdTemplate mAdTemplate = null;
		private MMTemplateAd mTemplateAd = null;
		/**
		 * Cleared by clear and set again by show; an ad whose onAdShow finds it false is torn down
		 * instead of displayed.
		 */
		private boolean bCanShowAd = true;
		/**
		 * Records hide requests so an ad that appears while hidden keeps its view GONE.
		 */
		private boolean bInHide = false;
		
		public NativeAdObject(int flowType){
			nAdFlowType = flowType;
		}
		
		/**
		 * Releases only the loaded template ad; the view and the loader are left for clear and
		 * show to handle.
		 */
		public void destroy() {
			if( mTemplateAd != null ) {
				mTemplateAd.destroy();
				mTemplateAd = null;
			}
		}

		public void clear() {
			// Set on the calling thread before the UI work is queued, so an onAdShow that runs
			// after clear is called refuses to display even if the view has not been removed yet.
			bCanShowAd = false;
			
			sCocos2dxHelperListener.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ( adverView != null ) {
						ViewParent viewParent = adverView.getParent();
						if ( viewParent instanceof ViewGroup ) {
							ViewGroup viewGroup = (ViewGroup)viewParent;
							viewGroup.removeView(adverView);
						}
						adverView = null;
					}

					// Runs in the same UI-thread task after the view is detached, so the ad is
					// released together with its overlay.
					NativeAdObject.this.destroy();
				}
			});
		}

		public void hideNativeAD() {
			System.out.println("showNativeAD hideNativeAD");
			// Recorded at once, so if show has started but the ad has not appeared yet, onAdShow
			// leaves the view GONE.
			bInHide = true;

			sCocos2dxHelperListener.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ( adverView != null ) {
				    	adverView.setVisibility(View.GONE);
					}
				}
	    	});

			// Lua hears of hiding only for flow type 7 and only once an ad has loaded; other flow
			// types hide silently.
			if ( nAdFlowType == 7 && mTemplateAd != null ) {
				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString( "Java_call_native_ad_closed", "" );
					}
		    	});
			}
		}

		public void resumeNativeAD() {
			System.out.println("showNativeAD resumeNativeAD");
			bInHide = false;

			sCocos2dxHelperListener.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A view whose ad is still loading, or got none, stays hidden; onAdShow shows it.
					if ( adverView != null && mTemplateAd != null ) {
				    	adverView.setVisibility(View.VISIBLE);
					}
				}
	    	});

			// Guarded like hideNativeAD: only flow type 7 with a loaded ad tells Lua.
			if ( nAdFlowType == 7 && mTemplateAd != null ) {
				sCocos2dxHelperListener.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString( "Java_call_native_ad_success", "" );
					}
		    	});
			}
		}

		public void show(final String ID, final int adFlowType, final int marginTop, final int nExpressViewWidth, final int nExpressViewHeight, final boolean bBigBanner) {
			System.out.println("showNativeAD show ID = " + ID);
			// Reset so an earlier clear or hide does not block or hide the ad requested now.
			bCanShowAd = true;
			bInHide = false;
			
			sCocos2dxHelperListener.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Each show starts from scratch: the old overlay is detached and its ad
					// destroyed before a new view is inflated, so repeated shows on one flow type
					// replace overlays rather than stack them.
					if ( adverView != null ) {
						ViewParent viewParent = adverView.getParent();
						if ( viewParent instanceof ViewGroup ) {
							ViewGroup viewGroup = (ViewGroup)viewParent;
							viewGroup.removeView(adverView);
							adverView = null;
						}
					}

					NativeAdObject.this.destroy();

					LayoutInflater inflater = LayoutInflater.from(NativeAd._activity);
					adverView = inflater.inflate(R.layout.activity_native_express_ad, null);
					
					RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					NativeAd._activity.addContentView(adverView, viewParams );

					// Hidden until onAdShow, so a slow or failed load never leaves an empty
					// background on screen.
					adverView.setVisibility(View.GONE);
					mExpressContainer = 
							adverView.findViewById(R.id.express_container);
					
					ViewGroup.MarginLayoutParams expressParams = (ViewGroup.MarginLayoutParams)mExpressContainer.getLayoutParams();
					// marginTop is in pixels: it is combined below with dp2px results and never
					// converted itself.
					expressParams.topMargin = marginTop;
					mExpressContainer.setLayoutParams(expressParams);
					
					// 重置信息流广告,移除广告
					mExpressContainer.removeAllViews();

					//////////////////////////////////////////////////////////////////////

					RelativeLayout bgContainer =
							adverView.findViewById(R.id.ad_bg_container);
					ViewGroup.MarginLayoutParams bgParams = (ViewGroup.MarginLayoutParams)bgContainer.getLayoutParams();
					
					// The background's offset matches its padding: flow 2 adds 40 px to each
					// dimension and moves up 20 px, others add 20 px and move up 10 px. For
					// marginTop 300 and a 100 px tall container on flow 2, the background spans
					// 280 to 420 px, 20 px beyond the container above and below.
					bgParams.topMargin = ( adFlowType == 2 ? marginTop - 20 : marginTop - 10 );
					bgContainer.setLayoutParams(bgParams);
					
					ImageView bg = bgContainer.findViewById(R.id.ad_bg);
					
					RelativeLayout bgImageContainer =
							adverView.findViewById(R.id.bg_image_close);
					ViewGroup.MarginLayoutParams bgImageParams = (ViewGroup.MarginLayoutParams)bgImageContainer.getLayoutParams();
					
					// The close button sits 15 dp below marginTop - 20, the background's top edge
					// on flow 2, and 10 dp in from the right.
					bgImageParams.topMargin = marginTop - 20 + UIUtils.dp2px(_activity, 15.0F);
					bgImageParams.rightMargin = UIUtils.dp2px(_activity, 10.0F);
					bgImageContainer.setLayoutParams(bgImageParams);
					// Hidden by default; only the small flow-2 banner shows it.
					bgImageContainer.setVisibility(View.GONE);
					
					// The requested size is in dp; both branches turn it into pixels with dp2px.
					float expressViewWidth = nExpressViewWidth;
					float expressViewHeight = nExpressViewHeight; 
					if ( adFlowType == 2 ) {
						// 大banner时做下适配，全屏显示
						expressViewWidth = UIUtils.px2dip(_activity, NativeAd._activity.getResources().getDisplayMetrics().widthPixels - 20);

						if ( bBigBanner == false ) {
							// Small banner: fixed at 60 dp tall, with a close button whose tap
							// runs clear on this overlay.
							expressViewHeight = 60;

							bgImageContainer.setVisibility(View.VISIBLE);
							ImageView bgImageClose = bgImageContainer.findViewById(R.id.image_close);
							bgImageClose.setOnClickListener(new View.OnClickListener() 
							{
								@Override
								public void onClick(View view) {
									NativeAdObject.this.clear();
								}
							});
						}
						else {
							// Big banner: fills from marginTop down to 20 px above the bottom of
							// the full display height.
							expressViewHeight = UIUtils.px2dip(_activity, UIUtils.getRealHeight(NativeAd._activity) - marginTop - 20);
						}

						bg.setImageResource(R.drawable.banner_bg);
						ViewGroup.LayoutParams bgViewParam = bg.getLayoutParams();
	
						bgViewParam.width = UIUtils.dp2px(_activity, expressViewWidth) + 40;
						bgViewParam.height = UIUtils.dp2px(_activity, expressViewHeight) + 40;
						bg.setLayoutParams(bgViewParam);
						
						ViewGroup.LayoutParams mExpressContainerParam = mExpressContainer.getLayoutParams();
						mExpressContainerParam.width = UIUtils.dp2px(_activity, expressViewWidth);
						mExpressContainerParam.height = UIUtils.dp2px(_activity, expressViewHeight);
						mExpressContainer.setLayoutParams(mExpressContainerParam);
					}
					else
					{
						bg.setImageResource(R.drawable.native_award_bg);
						ViewGroup.LayoutParams bgViewParam = bg.getLayoutParams();
	
						bgViewParam.width = UIUtils.dp2px(_activity, expressViewWidth) + 20;
						bgViewParam.height = UIUtils.dp2px(_activity, expressViewHeight) + 20;
						
						bg.setLayoutParams(bgViewParam);
						
						ViewGroup.LayoutParams mExpressContainerParam = mExpressContainer.getLayoutParams();
						mExpressContainerParam.width = UIUtils.dp2px(_activity, expressViewWidth);
						mExpressContainerParam.height = UIUtils.dp2px(_activity, expressViewHeight);
						mExpressContainer.setLayoutParams(mExpressContainerParam);
					}
					
					System.out.println("expressViewWidth = " + expressViewWidth + "expressViewHeight = " + expressViewHeight);
					
					// A new loader for each show; mAdTemplate always names the latest one, which
					// the listener below compares against.
					mAdTemplate = new MMAdTemplate(NativeAd._activity, ID);
					mAdTemplate.onCreate();
					
					// 请求广告
					MMAdConfig adConfig = new MMAdConfig();
					// The requested image size matches the container's pixel size set above.
					adConfig.imageHeight = UIUtils.dp2px(_activity, expressViewHeight);
					adConfig.imageWidth = UIUtils.dp2px(_activity, expressViewWidth);
					adConfig.setTemplateContainer(mExpressContainer);

					// A load answered after a later show has started its own is dropped.
					final MMAdTemplate adTemplate = mAdTemplate;
					mAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
						@Override
						public void onTemplateAdLoaded(List<MMTemplateAd> list) {
							System.out.println("showNativeAD onNativeExpressAdLoad ");

							// A null or empty list leaves the overlay GONE and sends nothing to
							// Lua.
							if ( list == null || list.size() == 0 || adTemplate != mAdTemplate ) {
								return;
							}
							
							mTemplateAd = list.get(0);

							playAd(mTemplateAd, adFlowType);
						}

						@Override
						public void onTemplateAdLoadError(MMAdError mmAdError) {
							System.out.println("showNativeAD load error : " + mmAdError);
							if ( adTemplate != mAdTemplate ) {
								return;
							}
							// clear removes the overlay and blocks any later onAdShow for this
							// object until the next show.
							NativeAdObject.this.clear();

							sCocos2dxHelperListener.runOnGLThread( new Runnable() {
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString( "Jave_call_show_ad_error", String.valueOf(adFlowType) );
								}
							});
						}
					});
				}
			});
		}

		private void playAd( final MMTemplateAd ad, final int adFlowType ) {

			ad.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
				public void onError(MMAdError mmAdError) {
					System.out.println("showNativeAD onError:" + mmAdError);
				}

				public void onAdShow() {
					System.out.println("showNativeAD 广告展示");

					// False means clear ran after show, for example through the close button or a
					// static clear; the ad that appears late is destroyed with its overlay.
					if ( bCanShowAd == false ) {
						System.out.println("not bCanShowAd");
						NativeAdObject.this.clear();
						return;
					}
					
					// If hideNativeAD was called since show, the view stays GONE until
					// resumeNativeAD makes it visible.
					if ( bInHide == false ) {
						adverView.setVisibility(View.VISIBLE);
					}

					sCocos2dxHelperListener.runOnGLThread( new Runnable() {
                    	@Override
						public void run() {
							// Sends 0 as its argument here, whereas resumeNativeAD sends an empty
							// string.
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString( "Java_call_native_ad_success", String.valueOf(0) );
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString( "Jave_call_show_ad_success", String.valueOf(adFlowType) );
						}
					});
				}

				public void onAdClicked() {
					System.out.println("showNativeAD 广告被点击");
					sCocos2dxHelperListener.runOnGLThread( new Runnable() {
                    	@Override
                    	public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString( "Jave_call_click_ad_success", String.valueOf(adFlowType) );
						}
					});
				}

				public void onAdDismissed() {
					System.out.println("showNativeAD onAdDismissed");

					// The overlay is torn down before Lua is told, and nothing is reloaded;
					// another show is needed for a new ad.
					NativeAdObject.this.clear();

					sCocos2dxHelperListener.runOnGLThread( new Runnable() {
                    	@Override
	                	public void run() {
							if( nAdFlowType == 7 ){
		                		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString( "Java_call_native_ad_closed", "" );
                			}
                			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString( "Java_call_ad_closed", String.valueOf(adFlowType) );
	                	}
					});
				}

				@Override
				public void onAdLoaded() {
					System.out.println("showNativeAD onAdLoaded");
				}

				@Override
				public void onAdRenderFailed(){
					System.out.println("showNativeAD onAdRenderFailed");
				}
			});
		}

		public boolean getNativeHide() {
			// Also true while an ad is still loading, because show leaves the new view GONE until
			// onAdShow; false when no overlay exists.
			return adverView != null && adverView.getVisibility() == View.GONE;
		}
	}
	
	/**
	 * Keyed by flow type, so a second show with the same type replaces the first overlay even with
	 * a different ID; entries are never removed.
	 */
	private static Map<Integer, NativeAdObject> adObjectMap = new HashMap<Integer, NativeAdObject>();
	// 当前运行的activity
	private static Activity _activity; 
	public static void init( Activity activity, Cocos2dxHelper.Cocos2dxHelperListener mCocos2dxHelperListener )
	{
		_activity = activity;
		sCocos2dxHelperListener = mCocos2dxHelperListener;
	}
	
	public static void show(final String ID, final int adFlowType, final int marginTop, final int nWidth, final int nHeight, final boolean bBigBanner ) {
		if ( adObjectMap.get(adFlowType) == null ) {
			NativeAdObject adObject = new NativeAdObject(adFlowType);
			adObjectMap.put(adFlowType, adObject);
		}
		
		adObjectMap.get(adFlowType).show(ID, adFlowType, marginTop, nWidth, nHeight, bBigBanner);
	}
	
	public static void destroy()
	{
		// Releases every loaded ad but leaves the overlays attached and the map entries in place.
		for ( Map.Entry<Integer, NativeAdObject> entry : adObjectMap.entrySet()) {
			entry.getValue().destroy();
		}
	}
	
    public static void clear(int adFlowType)
    {
		// A flow type that was never shown is ignored.
		if ( adObjectMap.get(adFlowType) != null )
		{
    		adObjectMap.get(adFlowType).clear();
		}
    }

	public static void clear()
    {
		for ( Map.Entry<Integer, NativeAdObject> entry : adObjectMap.entrySet()) {
			// Flow type 2 is left alone by all bulk operations; only the overloads that take a
			// flow type reach it.
			if ( entry.getKey() != 2 ) {
				entry.getValue().clear();
			}
		}
    }
	
	public static void hideNativeAD(int adFlowType)
	{
		if ( adObjectMap.get(adFlowType) != null )
		{
			adObjectMap.get(adFlowType).hideNativeAD();
		}
	}
	
	public static void hideNativeAD()
	{
		for ( Map.Entry<Integer, NativeAdObject> entry : adObjectMap.entrySet()) {
			if ( entry.getKey() != 2 ) {
				entry.getValue().hideNativeAD();
			}
		}
	}
	
	public static void resumeNativeAD(int adFlowType)
	{
		if ( adObjectMap.get(adFlowType) != null )
		{
			adObjectMap.get(adFlowType).resumeNativeAD();
		}
	}
	
	public static void resumeNativeAD()
	{
		for ( Map.Entry<Integer, NativeAdObject> entry : adObjectMap.entrySet()) {
			if ( entry.getKey() != 2 ) {
				entry.getValue().resumeNativeAD();
			}
		}
	}
	
	public static boolean getNativeHide(int adFlowType)
	{
		for ( Map.Entry<Integer, NativeAdObject> entry : adObjectMap.entrySet()) {
			// Matches on the stored flow type, which equals the key; returns false if no object of
			// that type exists.
			if ( entry.getValue().nAdFlowType ==  adFlowType ) {
				return entry.getValue().getNativeHide();
			}
		}
		
		return false;
	}
	
	// cocos2d-x
	public static Cocos2dxHelper.Cocos2dxHelperListener sCocos2dxHelperListener;
}
