/*
 * Tests AdMobAdHelper through its handleAdCallback calls, each recorded as handle, result code, an
 * object and a flag, reusing the reflection and lookup helpers from AdHelperTest. The first test
 * covers init, loads, shows and banner placement. The second starts uninitialised and checks the
 * error reports and the child-directed setting.
 */
package com.belroren;

import static com.belroren.AdHelperTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.view.Gravity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.mivetix.gartcore.EngineTest;
import com.mivetix.gartcore.ShadowCoreLib;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;

public class AdMobAdHelperTest extends EngineTest {
    static final String CB = "handleAdCallback";

    @Test
    public void initLoadShowAndBannerReportCallbacks() throws Exception {
        field(AdMobAdHelper.class, "admobInitted").set(null, false);
        // After a reset, init answers with a single callback (handle 10, code 0, no object, false)
        // once the executor work has run.
        AdMobAdHelper.init("app", 10);
        drain(AdMobAdHelper.class);
        assertEquals(asList(asList(10L, 0, null, false)), ShadowCoreLib.calls(CB));
        // A second init after initialisation answers code 0 for handle 16 with only idle, with no
        // drain needed.
        AdMobAdHelper.init("app", 16);
        idle();
        assertEquals(asList(0), got(CB, 16, 1));
        AdMobAdHelper.loadRewarded("r", true, 11);
        AdMobAdHelper.loadInterstitial("i", true, 12);
        AdMobAdHelper.loadBanner("b", true, 13);
        idle();
        Object rw = got(CB, 11, 2).get(0), in = got(CB, 12, 2).get(0);
        assertTrue(rw instanceof RewardedAd);
        assertTrue(in instanceof InterstitialAd);
        AdMobAdHelper.showRewarded(rw, 11);
        AdMobAdHelper.showInterstitial(in, 12);
        idle();
        // Handle 11's three reports are the load, then one carrying the RewardItem, then one with
        // no object; the flag is false only on the load report.
        assertEquals(asList(0, 2, 0), got(CB, 11, 1));
        assertEquals(asList(false, true, true), got(CB, 11, 3));
        assertTrue(got(CB, 11, 2).get(1) instanceof RewardItem);
        assertNull(got(CB, 11, 2).get(2));
        assertEquals(asList(0, 0), got(CB, 12, 1));
        assertEquals(asList(false, true), got(CB, 12, 3));

        assertEquals(asList(0), got(CB, 13, 1));
        RelativeLayout rel = (RelativeLayout) got(CB, 13, 2).get(0);
        // The arguments are the layout, a visible flag and a top flag: visible twice keeps the
        // banner attached at the bottom, visible false removes it, and visible with top places it
        // at the top.
        AdMobAdHelper.setBannerVisible(rel, true, false);
        AdMobAdHelper.setBannerVisible(rel, true, false);
        assertSame(activity.findViewById(android.R.id.content), rel.getParent());
        assertEquals(Gravity.BOTTOM, vGravity(rel));
        AdMobAdHelper.setBannerVisible(rel, false, true);
        assertNull(rel.getParent());
        AdMobAdHelper.setBannerVisible(rel, true, true);
        assertEquals(Gravity.TOP, vGravity(rel));
    }

    @Test
    public void loadsBeforeInitOrFailedReportErrorAndChildSettingFollowsValue() throws Exception {
        Field inited = field(AdMobAdHelper.class, "admobInitted");
        inited.set(null, false);
        field(MobileAds.class, "requestConfiguration").set(null, null);
        AdMobAdHelper.loadRewarded("r", true, 14);
        AdMobAdHelper.loadInterstitial("i", true, 14);
        AdMobAdHelper.loadBanner("b", true, 14);
        AdMobAdHelper.init("app", 15);
        AdMobAdHelper.changeChildSetting(true);
        drain(AdMobAdHelper.class);
        assertTrue(inited.getBoolean(null));
        assertEquals(1, childTag());
        AdMobAdHelper.changeChildSetting(false);
        drain(AdMobAdHelper.class);
        assertEquals(0, childTag());
        AdMobAdHelper.loadRewarded("", true, 14);
        AdMobAdHelper.loadInterstitial("", true, 14);
        AdMobAdHelper.loadBanner("", true, 14);
        idle();
        // Six error reports with code 1 and no object: three loads before init and three loads
        // with empty unit IDs.
        assertEquals(asList(1, 1, 1, 1, 1, 1), got(CB, 14, 1));
        assertEquals(Collections.nCopies(6, null), got(CB, 14, 2));
    }
}
