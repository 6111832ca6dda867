/*
 * Stand-in for IronSource's IronSource facade (stubs/). init always completes (listener posted to
 * the main looper) and, as the SDK loads rewarded videos by itself, then loads one rewarded video.
 * IronSource loads take no ad unit id, so the app key plays that part: every load (rewarded,
 * interstitial, banner) fails with an IronSourceError while init has not been called with a
 * non-empty app key, and succeeds otherwise. isInterstitialReady / isRewardedVideoAvailable report
 * what is loaded; a show consumes it and reports opened (show succeeded), rewarded and closed, or
 * show failed when nothing is loaded. Listener events are posted to the main looper and go to the
 * listener set at that moment. Metadata is only kept in a field.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    private static volatile String appKey;
    private static volatile LevelPlayRewardedVideoListener rewardedVideoListener;
    private static volatile LevelPlayInterstitialListener interstitialListener;
    private static volatile boolean rewardedVideoAvailable;
    private static volatile boolean interstitialReady;
    private static final Map<String, String> metaData = new HashMap<>();

    private IronSource() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Null when loads can succeed, otherwise the error they fail with. */
    private static IronSourceError loadError() {
        String key = appKey;
        return key == null || key.isEmpty() ? new IronSourceError() : null;
    }

    public static void init(Activity activity, String appKey) {
        init(activity, appKey, null);
    }

    public static void init(Activity activity, String appKey, InitializationListener listener) {
        IronSource.appKey = appKey == null ? "" : appKey;
        post(() -> {
            if (listener != null) {
                listener.onInitializationComplete();
            }
            boolean available = loadError() == null;
            rewardedVideoAvailable = available;
            LevelPlayRewardedVideoListener rv = rewardedVideoListener;
            if (rv != null) {
                if (available) {
                    rv.onAdAvailable(new AdInfo());
                } else {
                    rv.onAdUnavailable();
                }
            }
        });
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void setMetaData(String key, String value) {
        synchronized (metaData) {
            metaData.put(key, value);
        }
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        final boolean available = rewardedVideoAvailable;
        rewardedVideoAvailable = false;
        post(() -> {
            LevelPlayRewardedVideoListener rv = rewardedVideoListener;
            if (rv == null) {
                return;
            }
            AdInfo adInfo = new AdInfo();
            if (!available) {
                rv.onAdShowFailed(new IronSourceError(), adInfo);
                return;
            }
            rv.onAdOpened(adInfo);
            rv.onAdUnavailable();
            rv.onAdRewarded(new Placement(), adInfo);
            rv.onAdClosed(adInfo);
        });
    }

    public static void loadInterstitial() {
        post(() -> {
            IronSourceError error = loadError();
            interstitialReady = error == null;
            LevelPlayInterstitialListener il = interstitialListener;
            if (il == null) {
                return;
            }
            if (error != null) {
                il.onAdLoadFailed(error);
            } else {
                il.onAdReady(new AdInfo());
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        final boolean ready = interstitialReady;
        interstitialReady = false;
        post(() -> {
            LevelPlayInterstitialListener il = interstitialListener;
            if (il == null) {
                return;
            }
            AdInfo adInfo = new AdInfo();
            if (!ready) {
                il.onAdShowFailed(new IronSourceError(), adInfo);
                return;
            }
            il.onAdOpened(adInfo);
            il.onAdShowSucceeded(adInfo);
            il.onAdClosed(adInfo);
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        post(() -> {
            IronSourceError error = loadError();
            if (banner.listener == null) {
                return;
            }
            if (error != null) {
                banner.listener.onAdLoadFailed(error);
            } else {
                banner.listener.onAdLoaded(new AdInfo());
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
    }
}
