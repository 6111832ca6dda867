/*
 * Tests the AdMob helper through its handleAd calls, each recorded as handle, result code and ad
 * object, and through the banner layout it hands back. Reflection reads and resets the private
 * statics admobInitted, executor and MobileAds.requestConfiguration, so the second test can start
 * from an uninitialised state. AdMobAdHelperTest reuses the static helpers defined here.
 */
package com.belroren;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.view.Gravity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.mivetix.gartcore.EngineTest;
import com.mivetix.gartcore.ShadowCoreLib;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AdHelperTest extends EngineTest {
    /** Argument i of each call of that name for handle h. */
    static List<Object> got(String name, long h, int i) {
        // The long h is boxed to a Long for equals, so it matches only handles recorded as Long
        // values.
        List<Object> r = new ArrayList<>();
        for (List<Object> c : ShadowCoreLib.calls(name))
            if (c.get(0).equals(h)) r.add(c.get(i));
        return r;
    }

    static Field field(Class<?> c, String n) throws Exception {
        // getDeclaredField finds only fields declared on that class, not inherited ones; static
        // fields are then read or set with null as the target.
        Field f = c.getDeclaredField(n);
        f.setAccessible(true);
        return f;
    }

    /** Waits (5 s at most) for what the helper's executor holds, then runs what it posted. */
    static void drain(Class<?> c) throws Exception {
        ((ExecutorService) field(c, "executor").get(null)).submit(() -> { }).get(5, TimeUnit.SECONDS);
        idle();
    }

    /** The child-directed tag MobileAds holds; -2 for none. */
    static int childTag() throws Exception {
        Object rc = field(MobileAds.class, "requestConfiguration").get(null);
        // The tag is read with getInt from the configuration object's own class, so it must be an
        // int field there.
        return rc == null ? -2 : field(rc.getClass(), "tagForChildDirectedTreatment").getInt(rc);
    }

    static int vGravity(RelativeLayout r) {
        return r.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
    }

    @Test
    public void createShowAndBannerReportCodes() throws Exception {
        AdHelper.initializeAdMob();
        drain(AdHelper.class);
        AdHelper.createInterstitial("i", true, 1);
        AdHelper.createRewarded("r", true, 2);
        AdHelper.createBannerAd("b", true, 3);
        idle();
        Object in = got("handleAd", 1, 2).get(0), rw = got("handleAd", 2, 2).get(0);
        assertTrue(in instanceof InterstitialAd);
        assertTrue(rw instanceof RewardedAd);
        assertTrue(AdHelper.showInterstitial(in, true));
        assertTrue(AdHelper.showRewarded(rw, true));
        idle();
        assertEquals(asList(0, 2, 4), got("handleAd", 1, 1));
        assertEquals(asList(0, 2, 5, 4), got("handleAd", 2, 1));
        assertEquals(asList(0), got("handleAd", 3, 1));

        RelativeLayout rel = (RelativeLayout) got("handleAd", 3, 2).get(0);
        // Showing twice with the same flags must leave the banner attached to the content view
        // without failing.
        AdHelper.showBanner(rel, false, false, true);
        AdHelper.showBanner(rel, false, false, true);
        assertSame(activity.findViewById(android.R.id.content), rel.getParent());
        assertEquals(Gravity.BOTTOM, vGravity(rel));
        // With the last flag false the banner is taken off its parent; showing again with the
        // first flag true places it at the top instead of the bottom.
        AdHelper.showBanner(rel, true, false, false);
        assertNull(rel.getParent());
        AdHelper.showBanner(rel, true, false, true);
        assertEquals(Gravity.TOP, vGravity(rel));
        AdHelper.destroyBanner(rel);
        assertNull(rel.getParent());
    }

    @Test
    public void beforeInitOrFailedLoadReportOneAndChildSettingFollowsValue() throws Exception {
        Field inited = field(AdHelper.class, "admobInitted");
        inited.set(null, false);
        field(MobileAds.class, "requestConfiguration").set(null, null);
        AdHelper.createInterstitial("i", true, 4);
        AdHelper.createRewarded("r", true, 4);
        AdHelper.createBannerAd("b", true, 4);
        assertFalse(AdHelper.showInterstitial(null, true));
        AdHelper.initializeAdMob("app");
        AdHelper.changeChildSetting(true);
        drain(AdHelper.class);
        assertTrue(inited.getBoolean(null));
        assertEquals(1, childTag());
        AdHelper.changeChildSetting(false);
        drain(AdHelper.class);
        assertEquals(0, childTag());
        AdHelper.createInterstitial("", true, 4);
        AdHelper.createRewarded("", true, 4);
        idle();
        // Five reports with code 1 and no ad: three from the creates before init and two from the
        // creates with empty unit IDs.
        assertEquals(asList(1, 1, 1, 1, 1), got("handleAd", 4, 1));
        assertEquals(Collections.nCopies(5, null), got("handleAd", 4, 2));
    }
}
