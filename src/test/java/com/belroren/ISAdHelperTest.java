/*
 * Checks that the ad helper's banner, interstitial and rewarded-video flows report to the engine's
 * handleAd callback under the id each load was given. Each loaded ad object is handed back through
 * that callback and then passed into the helper's size, destroy and show calls.
 */
package com.belroren;

import static com.belroren.AdHelperTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.widget.FrameLayout;

import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.mivetix.gartcore.EngineTest;

import org.junit.Test;

public class ISAdHelperTest extends EngineTest {
    @Test
    public void bannerInterstitialAndRewardedReportCodes() throws Exception {
        ISAdHelper.init("key");
        drain(ISAdHelper.class);
        ISAdHelper.loadBanner(20);
        ISAdHelper.loadInterstitial(21);
        ISAdHelper.loadRewardedVideo(22);
        idle();
        // The banner load reports code 0 once under its id, and the same report carries the banner
        // layout object that is sized and destroyed below.
        assertEquals(asList(0), got("handleAd", 20, 1));
        IronSourceBannerLayout b = (IronSourceBannerLayout) got("handleAd", 20, 2).get(0);
        b.layout(0, 0, 7, 9);
        BannerSizeData s = ISAdHelper.getBannerSize(b);
        assertEquals(asList(7, 9), asList(s.x, s.y));
        new FrameLayout(activity).addView(b);
        ISAdHelper.destroyBanner(b);
        assertNull(b.getParent());

        Object i = got("handleAd", 21, 2).get(0), r = got("handleAd", 22, 2).get(0);
        // A loaded ad object shows once; a second show on the same object returns false.
        assertTrue(ISAdHelper.showInterstitial(i, true));
        assertFalse(ISAdHelper.showInterstitial(i, true));
        assertTrue(ISAdHelper.showRewardedVideo(r, true));
        assertFalse(ISAdHelper.showRewardedVideo(r, true));
        idle();
        assertEquals(asList(0, 0, 2, 4), got("handleAd", 21, 1));
        assertEquals(asList(0, 0, 5, 4), got("handleAd", 22, 1));
        ISAdHelper.loadRewardedVideo(23);
        idle();
        // A fresh rewarded load after the first was shown has reported nothing under its id by the
        // time the loopers go idle.
        assertEquals(asList(), got("handleAd", 23, 1));
    }
}
