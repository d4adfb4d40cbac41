/*
 * Robolectric tests of AdUtil, which shows banner, native, splash, native-splash, reward-video,
 * full-video and interstitial ads over a Cocos2dxActivity. Each shown ad becomes an overlay child
 * of the activity's content view, so tests count and index overlays in the order ads were shown
 * and read sizes from their express_container. What AdUtil tells Lua appears as log lines under
 * the Cocos2dxLuaJavaBridge tag, read after idling the main looper because those calls are posted.
 * setUp clears BannerAd's static loader, builds a fresh activity and runs AdUtil.init before every
 * test.
 */
package com.nortator.sdk.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lanse.chinachess.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * At mdpi one dp is one pixel, so the 360 by 640 screen gives the pixel sizes the tests compute
 * with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AdUtilTest {
    private Cocos2dxActivity act;

    @Before
    public void setUp() throws Exception {
        // BannerAd keeps its loader, and the activity it was made with, between shows
        Field loader = BannerAd.class.getDeclaredField("mAdBanner");
        // The field is private and static, hence setAccessible and the null target.
        loader.setAccessible(true);
        loader.set(null, null);
        act = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        AdUtil.init(act, act);
        AdUtil.setShouldPlayVideo(false);
        // Runs whatever init posted, so each test starts with an empty queue.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> lua() { // what reached Lua
        // Bridge calls are posted to the main looper, so idling first logs them before the read.
        idle();
        return ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static void assertLua(String... calls) {
        // containsAll ignores order and extra calls; the whole list becomes the failure message.
        assertTrue(lua().toString(), lua().containsAll(List.of(calls)));
    }

    private int overlays() {
        return ((ViewGroup) act.findViewById(android.R.id.content)).getChildCount();
    }

    private ViewGroup overlay(int i) {
        return (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(i);
    }

    private ViewGroup container(int i) {
        return overlay(i).findViewById(R.id.express_container);
    }

    @Test
    public void initSetsUpSdkOnceAndEachAdTypeAgain() throws Exception {
        Field sInit = AdUtil.class.getDeclaredField("sInit");
        sInit.setAccessible(true);
        // Clearing the static sInit flag makes the next init run the SDK setup again.
        sInit.setBoolean(null, false);
        ShadowLog.clear();
        AdUtil.init(act, act);
        act = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        AdUtil.init(act, act);
        // The two inits, the second on a new activity, log the SDK setup only once.
        assertEquals(1, ShadowLog.getLogsForTag("MiMoNewSdk").size());
        AdUtil.showBanner("b0", 1, 0, 0);
        idle();
        assertEquals(1, container(0).getChildCount());

        AdUtil.destroy();
        idle();
        // destroy empties the container but leaves the overlay in place.
        assertEquals(0, container(0).getChildCount());
    }

    @Test
    public void splashesShowAndCloseOnlyWhenBackInFront() {
        AdUtil.showSplashAd("s1", 1);
        AdUtil.showNativeSplashAd("n1", 3);
        assertLua("Jave_call_show_ad_success: 1", "Jave_call_show_ad_success: 3");
        assertTrue(AdUtil.getInSplashAd());

        AdUtil.onPause();
        // Six seconds of looper time let both splashes finish while the activity is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the splash ends while paused
        assertTrue(SplashAd.getInSplashAd());
        AdUtil.onStop();
        assertTrue(NativeSplashAd.getInSplashAd());
        AdUtil.onResume();
        // Only on resume do they close: Lua hears both closes and both overlays go.
        assertFalse(AdUtil.getInSplashAd());
        assertLua("Java_call_ad_closed: 1", "Java_call_ad_closed: 3");
        assertEquals(0, overlays());
    }

    @Test
    public void bannerShowsAtMarginAndHidesTogetherWithNativeType2() {
        AdUtil.showBanner("b1", 1, 100, 0);
        AdUtil.showNativeAD("n2", 2, 0, 50, 300, 100, false);
        assertLua("Jave_call_show_ad_success: 1", "Jave_call_show_ad_success: 2");
        ViewGroup banner = container(0);
        // The third argument becomes the top margin; at 100, not over half of 360, the banner
        // keeps its fixed height of 90.
        assertEquals(100, ((ViewGroup.MarginLayoutParams) banner.getLayoutParams()).topMargin);
        assertEquals(90, banner.getChildAt(0).getLayoutParams().height);

        AdUtil.hideBanner();
        idle();
        assertTrue(AdUtil.getBannerHide());
        // overlay(1) is the type 2 native ad, which hideBanner hides along with the banner and
        // resumeBanner shows again.
        assertEquals(View.GONE, overlay(1).getVisibility());
        AdUtil.resumeBanner();
        idle();
        assertFalse(AdUtil.getBannerHide());
        assertEquals(View.VISIBLE, overlay(1).getVisibility());

        // tx over half the 360 px width: the rest of the 640 px height, less 20
        AdUtil.showBanner("b1", 1, 200, 0);
        idle();
        // 640 − 200 − 20 = 420.
        assertEquals(420, container(1).getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void bannerLoadErrorTellsLua() {
        // An empty id fails to load: Lua gets the error and no overlay is kept.
        AdUtil.showBanner("", 1, 0, 0);
        assertLua("Jave_call_show_ad_error: 1");
        assertEquals(0, overlays());
    }

    @Test
    public void closedBannerGoesAndOneShownAfterCloseRemovesItself() {
        AdUtil.showBanner("b3", 1, 0, 0);
        idle();
        AdUtil.closeBanner();
        idle();
        assertEquals(0, overlays());
        ShadowLog.clear();
        AdUtil.showBanner("b3", 1, 0, 0);
        AdUtil.closeBanner(); // before the ad has loaded
        // lua() idles the looper, so the load finishing after the close still runs, and it must
        // send nothing to Lua.
        assertTrue(lua().isEmpty());
    }

    @Test
    public void nativeAdsShowHideResumeAndClose() {
        AdUtil.showNativeAD("n2", 2, 0, 100, 300, 100, false);
        idle();
        assertEquals(60, container(0).getLayoutParams().height);
        overlay(0).findViewById(R.id.image_close).performClick();
        idle();
        assertEquals(0, overlays());

        // The last argument true hides the close background and stretches the container, as
        // checked below.
        AdUtil.showNativeAD("n2", 2, 0, 100, 300, 100, true);
        AdUtil.showNativeAD("n7", 7, 0, 100, 300, 150, false);
        AdUtil.resumeNativeAD();
        // Resume does not show an ad that is still loading.
        assertEquals(View.GONE, overlay(1).getVisibility()); // still loading
        assertLua("Java_call_native_ad_success: 0", "Jave_call_show_ad_success: 2", "Jave_call_show_ad_success: 7");
        assertEquals(View.GONE, overlay(0).findViewById(R.id.bg_image_close).getVisibility());
        assertEquals(520, container(0).getLayoutParams().height); // 640 - 100 - 20
        assertEquals(150, container(1).getLayoutParams().height);

        ShadowLog.clear();
        AdUtil.hideNativeAD();
        // Hiding sends exactly one close, with no id, hides type 7 and leaves type 2 up.
        assertEquals(List.of("Java_call_native_ad_closed: "), lua());
        assertEquals(View.VISIBLE, overlay(0).getVisibility());
        assertEquals(View.GONE, overlay(1).getVisibility());
        AdUtil.resumeNativeAD();
        assertLua("Java_call_native_ad_success: ");
        assertEquals(View.VISIBLE, overlay(1).getVisibility());

        AdUtil.closeNativeAD();
        idle();
        // Close removes type 7's overlay; type 2 stays with its ad.
        assertEquals(1, overlays());
        assertEquals(1, container(0).getChildCount()); // type 2 is skipped and keeps its ad
    }

    @Test
    public void rewardVideoPreloadsThenPlaysAndRewards() throws Exception {
        AdUtil.preLoadRewardVideoAd("{\"idList\":[\"r1\"]}");
        // Preloading alone tells Lua nothing.
        assertTrue(lua().isEmpty());
        AdUtil.showRewardVideoAd("r1", 6, "u1");
        assertEquals(List.of("Jave_call_show_ad_success: 6", "Jave_call_play_reward_ad_success: 6",
                "Java_call_ad_closed: 6"), lua());
        // A JSON without idList throws out of preLoad instead of being reported to Lua.
        assertThrows(JSONException.class, () -> AdUtil.preLoadRewardVideoAd("{\"ids\":[]}"));
    }

    @Test
    public void fullVideoPlaysCachedAdAndPreloadsNext() throws Exception {
        AdUtil.preLoadFullVideoAd("{\"idList\":[\"f1\"]}");
        // Loading is posted, so the ad counts as cached only after the looper runs.
        assertFalse(AdUtil.getFullVideoCached("f1"));
        idle();
        assertTrue(AdUtil.getFullVideoCached("f1"));
        assertTrue(lua().isEmpty());
        AdUtil.showFullVideoAd("f1", 5);
        assertEquals(List.of("Jave_call_show_ad_success: 5", "Java_call_ad_closed: 5"), lua());
        // Playing starts loading the next ad, so the id is cached again after the show.
        assertTrue(AdUtil.getFullVideoCached("f1"));
    }

    @Test
    public void videoLoadAndRenderErrorsTellLuaWhenPlayIsAsked() throws Exception {
        AdUtil.preLoadFullVideoAd("{\"idList\":[\"\", \"f2\"]}");
        // A failed preload is not reported until a show asks for that id.
        assertTrue(lua().isEmpty());
        AdUtil.showFullVideoAd("", 5);
        assertLua("Jave_call_play_reward_ad_failed: ", "Jave_call_show_ad_error: 5");
        // Finishing the activity makes rendering fail, so the f2 ad loaded earlier still ends in a
        // show error.
        act.finish(); // a closing page cannot render the ad
        AdUtil.showFullVideoAd("f2", 8);
        assertLua("Jave_call_show_ad_error: 8");
    }

    @Test
    public void interstitialShowsAndCloses() {
        AdUtil.showInterstitialAd("i1", 4);
        // Exact list: success then close, with nothing between.
        assertEquals(List.of("Jave_call_show_ad_success: 4", "Java_call_ad_closed: 4"), lua());
        act.finish();
        AdUtil.showInterstitialAd("i2", 9);
        assertLua("Jave_call_show_ad_error: 9");
    }
}
