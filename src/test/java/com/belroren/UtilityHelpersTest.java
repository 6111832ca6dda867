/*
 * Covers the small static helpers: network availability, URL opening with a handler preference and
 * an alert fallback, and platform choice by installer or maker. It also covers data, resource and
 * cache paths, clipboard, breadcrumb logging, preferences, SHA-256 hashing, analytics event
 * logging and purchase signature checks. Log-based checks read the last message written under a
 * given log tag.
 */
package com.belroren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;

import com.mivetix.gartcore.EngineTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;

public class UtilityHelpersTest extends EngineTest {
    @Test
    public void netAvailability() {
        // Available by default, but not when the active network is disconnected or absent.
        assertTrue(UrlHelper.isNetAvail());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(UrlHelper.isNetAvail());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(UrlHelper.isNetAvail());
    }

    @Test
    public void openUrlFallsBackToAnyHandlerThenAlerts() {
        // Makes startActivity fail when no activity resolves the intent, so the first open falls
        // through to the alert.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String url = "https://example.com/a?b=1";
        UrlHelper.openUrl(url);
        idle();
        assertEquals("Unable to open URL", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Adds one handler per pass and expects the newest to be chosen. The first pass uses any
        // package, giving an intent with no package set; later passes name a package.
        for (String pkg : new String[] {null, "com.amazon.cloud9", "com.android.chrome"}) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(pkg);
            ResolveInfo r = new ResolveInfo();
            r.activityInfo = new android.content.pm.ActivityInfo();
            r.activityInfo.packageName = pkg == null ? "org.browser" : pkg;
            r.activityInfo.name = "Browser";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(i, r);
            UrlHelper.openUrl(url);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Uri.parse(url), started.getData());
            assertEquals(pkg, started.getPackage());
        }
    }

    @Test
    public void platformByInstallerOrMaker() {
        // With no installer set, the maker decides. When an installer is set, it overrides the
        // maker in both directions.
        assertEquals("ANDROID", AssetHelper.getPlatformStr());
        ShadowBuild.setManufacturer("Amazon");
        assertEquals("AMAZON", AssetHelper.getPlatformStr());
        String me = activity.getPackageName();
        activity.getPackageManager().setInstallerPackageName(me, "com.android.vending");
        assertEquals("ANDROID", AssetHelper.getPlatformStr());
        ShadowBuild.setManufacturer("Google");
        activity.getPackageManager().setInstallerPackageName(me, "com.amazon.venezia");
        assertEquals("AMAZON", AssetHelper.getPlatformStr());
    }

    @Test
    public void assetDirsClipboardAndBreadcrumb() throws Exception {
        String files = activity.getFilesDir().getPath();
        assertEquals(files, AssetHelper.getDataDir());
        // Resources live in a "resources" folder under the data dir.
        assertEquals(files + "/resources", AssetHelper.getResourcesDir());
        assertEquals(activity.getCacheDir().getPath(), AssetHelper.getCacheDir());
        assertTrue(AssetHelper.doesDirectoryExist("images"));
        assertFalse(AssetHelper.doesDirectoryExist("no-such-dir"));
        AssetHelper.copyToClipboard("code 42");
        idle();
        ClipboardManager cb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 42", cb.getPrimaryClip().getItemAt(0).getText().toString());
        AssetHelper.leaveBreadcrumb("level 3");
        // The breadcrumb appears as a log line under the Bugsnag tag.
        assertEquals("leaveBreadcrumb level 3", last("Bugsnag"));
    }

    /**
     * The last message logged under a tag; this fails if nothing was logged.
     */
    private static String last(String tag) {
        List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag(tag);
        return l.get(l.size() - 1).msg;
    }

    @Test
    public void preferencesHashAndAnalytics() throws Exception {
        assertFalse(AppPreferencesHelper.hasKey("i4.key", true));
        // A missing key reads as the empty string.
        assertEquals("", AppPreferencesHelper.getValue("i4.key", true));
        AppPreferencesHelper.setValue("i4.key", "v1", true);
        assertTrue(AppPreferencesHelper.hasKey("i4.key", true));
        assertEquals("v1", AppPreferencesHelper.getValue("i4.key", true));

        // The SHA-256 of "abc" as hex; signum 1 makes BigInteger print the digest as an unsigned
        // number.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                new BigInteger(1, CryptoHelper.Hash256("abc")).toString(16));

        // Alternating key and value strings become the event's parameters; an empty array gives
        // {}.
        AnalyticHelper.logFirebaseEvent("level_end", new String[] {"level", "3", "score", "70"});
        assertEquals("logEvent level_end {level=3, score=70}", last("FirebaseAnalytics"));
        AnalyticHelper.logFirebaseEvent("quit", new String[0]);
        assertEquals("logEvent quit {}", last("FirebaseAnalytics"));
    }

    /**
     * Signs the data with a fresh RSA key using SHA1withRSA. It returns the Base64 public key and
     * then the Base64 signature.
     */
    private static String[] signed(String data) throws Exception {
        KeyPair kp = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(kp.getPrivate());
        s.update(data.getBytes());
        return new String[] {Base64.encodeToString(kp.getPublic().getEncoded(), Base64.DEFAULT),
                Base64.encodeToString(s.sign(), Base64.DEFAULT)};
    }

    @Test
    public void verifyPurchaseNeedsTheKeysSignature() throws Exception {
        String data = "{\"orderId\":\"GPA.1\"}";
        String[] a = signed(data);
        assertTrue(BillingSecurity.verifyPurchase(a[0], data, a[1]));
        // Any change to the data, even one trailing space, fails verification, as does an empty
        // key.
        assertFalse(BillingSecurity.verifyPurchase(a[0], data + " ", a[1]));
        assertFalse(BillingSecurity.verifyPurchase("", data, a[1]));
    }
}
