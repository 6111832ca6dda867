/*
 * Exercises the mediation ad helper's init, rewarded, interstitial and banner paths, plus its
 * child-directed setting. Init takes four callback ids; each ad type then reports to the engine
 * under its own id through one of two callback names. The banner is placed in a wrapper layout
 * that is attached to and detached from the activity's content view. With an empty app key, init
 * still reports success while loads report failures.
 */
package com.belroren;

import static com.belroren.AdHelperTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.view.Gravity;
import android.widget.RelativeLayout;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.mivetix.gartcore.EngineTest;
import com.mivetix.gartcore.ShadowCoreLib;

import java.util.Map;

import org.junit.Test;

public class IronSourceAdHelperTest extends EngineTest {
    /**
     * The two engine callbacks: IS takes an id and a code, and CB also carries the banner object
     * and a flag.
     */
    static final String IS = "handleISAdCallback", CB = "handleAdCallback";

    @Test
    public void initRewardedInterstitialAndBannerReportCallbacks() throws Exception {
        IronSourceAdHelper.init("app", "u", 30, 31, 32, 33);
        drain(IronSourceAdHelper.class);
        // Init reports code 0 under the first id.
        assertEquals(asList(asList(30L, 0)), ShadowCoreLib.calls(IS));
        IronSourceAdHelper.showRewardedVideo("rv");
        idle();
        IronSourceAdHelper.showRewardedVideo("rv");
        IronSourceAdHelper.loadInterstitial();
        idle();
        IronSourceAdHelper.showInterstitial("i");
        IronSourceAdHelper.showInterstitial("i");
        idle();
        // Two rewarded shows and two interstitial shows give the code sequences 2, 0, 1 and 3, 0,
        // 1 under their ids.
        assertEquals(asList(2, 0, 1), got(IS, 31, 1));
        assertEquals(asList(3, 0, 1), got(IS, 32, 1));

        IronSourceAdHelper.loadBanner("b");
        idle();
        IronSourceBannerLayout b = (IronSourceBannerLayout) got(CB, 33, 2).get(0);
        // The banner sits two levels inside a RelativeLayout wrapper.
        RelativeLayout w = (RelativeLayout) b.getParent().getParent();
        IronSourceAdHelper.setBannerVisible(b, true, false);
        // A repeated show still leaves the wrapper attached once, directly under the content view.
        IronSourceAdHelper.setBannerVisible(b, true, false);
        assertSame(activity.findViewById(android.R.id.content), w.getParent());
        // With the third argument false, the wrapper is placed at the bottom.
        assertEquals(Gravity.BOTTOM, vGravity(w));
        IronSourceAdHelper.setBannerVisible(b, false, false);
        assertNull(w.getParent());
        IronSourceAdHelper.destroyThenLoadBanner("b", b);
        idle();
        assertEquals(asList(0, 0), got(CB, 33, 1));
        assertEquals(asList(false, false), got(CB, 33, 3));
        // destroyThenLoadBanner reports a second load with a new layout object.
        assertNotSame(b, got(CB, 33, 2).get(1));
    }

    @Test
    public void childSettingOnlyWhenTrueAndEmptyKeyLoadsFail() throws Exception {
        // Reads IronSource's static metaData map by reflection so the test can see the settings
        // written.
        Map<?, ?> meta = (Map<?, ?>) field(IronSource.class, "metaData").get(null);
        meta.clear();
        IronSourceAdHelper.changeChildSetting(false);
        assertTrue(meta.isEmpty());
        // Only true writes anything, and it sets both keys to "true".
        IronSourceAdHelper.changeChildSetting(true);
        assertEquals(asList("true", "true"), asList(meta.get("is_child_directed"), meta.get("is_deviceid_optout")));
        IronSourceAdHelper.init("", "u", 34, 35, 36, 37);
        drain(IronSourceAdHelper.class);
        IronSourceAdHelper.loadInterstitial();
        IronSourceAdHelper.loadBanner("b");
        idle();
        // With an empty key, init reports 0, the interstitial load reports 4 and the banner load
        // reports 1 with no banner object.
        assertEquals(asList(asList(34L, 0), asList(36L, 4)), ShadowCoreLib.calls(IS));
        assertEquals(asList(asList(37L, 1, null, false)), ShadowCoreLib.calls(CB));
    }
}
