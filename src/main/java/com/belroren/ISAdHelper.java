/*
 * Bridges IronSource banner, interstitial and rewarded video ads to native code. Initialization
 * runs on a single-thread executor, while ad loading and banner removal are posted to the UI
 * thread. Each load attaches a listener that forwards events to CoreLib.handleAd with the native
 * callback handle, an integer code and an object identifying the ad. A banner is identified by its
 * layout object, which native code passes back to destroyBanner and getBannerSize; interstitials
 * and rewarded videos get a fresh placeholder object per load. The show methods trigger the SDK
 * only when an ad is ready and return whether they did.
 */
package com.belroren;

import android.view.ViewGroup;

import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ISAdHelper {
    private static ExecutorService executor;
    static {
        // A single thread runs submitted init calls one at a time, off the caller's thread.
        executor = Executors.newFixedThreadPool(1);
    }

    public static void init(String appKey) {
        executor.submit(new Runnable() { @Override public void run() {
            IronSource.init(CoreActivity.getActivity(), appKey);
        }});
    }

    /**
     * Banner events are reported as 0 loaded, 1 load failed, 3 left application and 4 screen
     * dismissed, each with the same layout object; clicks and screen presentation are not
     * reported.
     */
    public static void loadBanner(long callback) {
        CoreActivity.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
            IronSourceBannerLayout banner = 
                IronSource.createBanner(CoreActivity.getActivity(), ISBannerSize.SMART);

            banner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                @Override public void onAdClicked(AdInfo adInfo) { }
                @Override public void onAdLeftApplication(AdInfo adInfo) { 
                    CoreLib.handleAd(callback, 3, banner);
                }

                @Override public void onAdScreenDismissed(AdInfo adInfo) { 
                    CoreLib.handleAd(callback, 4, banner);
                }
                @Override public void onAdScreenPresented(AdInfo adInfo) { }

                @Override public void onAdLoaded(AdInfo adInfo) {
                    CoreLib.handleAd(callback, 0, banner);
                }

                @Override public void onAdLoadFailed(IronSourceError error) {
                    CoreLib.handleAd(callback, 1, banner);
                }
            });
            
            IronSource.loadBanner(banner);
        }});
    }

    /**
     * Only detaches the layout from its parent view; the cast throws unless bannerPtr is a layout
     * handed out by loadBanner.
     */
    public static void destroyBanner(Object bannerPtr) { 
        CoreActivity.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
            IronSourceBannerLayout banner = (IronSourceBannerLayout) bannerPtr;

            if(banner.getParent() != null)
                ((ViewGroup) banner.getParent()).removeView(banner);
        }});
    }

    /**
     * Runs on the caller's thread and reads the view's current size, which is 0 by 0 until the
     * view has been laid out.
     */
    public static BannerSizeData getBannerSize(Object bannerPtr) {
        IronSourceBannerLayout banner = (IronSourceBannerLayout) bannerPtr;
        return new BannerSizeData(banner.getWidth(), banner.getHeight());
    }

    /**
     * Interstitial codes are 0 ready or opened, 1 load or show failed, 2 show succeeded and 4
     * closed. The SDK listener is global, so each load replaces the previous one, and only the
     * latest callback receives events.
     */
    public static void loadInterstitial(long callback) {
        Object dummyObject = new Object();
        CoreActivity.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
            IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
                @Override public void onAdClicked(AdInfo adInfo) { }

                @Override public void onAdReady(AdInfo adInfo) {
                    CoreLib.handleAd(callback, 0, dummyObject);
                }

                @Override public void onAdLoadFailed(IronSourceError error) {
                    CoreLib.handleAd(callback, 1, dummyObject);
                }

                @Override public void onAdOpened(AdInfo adInfo) { 
                    CoreLib.handleAd(callback, 0, dummyObject);
                }

                @Override public void onAdShowSucceeded(AdInfo adInfo) {
                    CoreLib.handleAd(callback, 2, dummyObject);
                }

                @Override public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
                    CoreLib.handleAd(callback, 1, dummyObject);
                }

                @Override public void onAdClosed(AdInfo adInfo) {
                    CoreLib.handleAd(callback, 4, dummyObject);
                }
            });

            IronSource.loadInterstitial();
        }});
    }

    /**
     * Results arrive through the listener set by loadInterstitial.
     */
    public static boolean showInterstitial(Object ptr, boolean show) {
        if(show && IronSource.isInterstitialReady()) {
            IronSource.showInterstitial();

            return true;
        }

        return false;
    }

    /**
     * The listener is installed, and code 0 reported at once, only when a rewarded video is
     * already available; otherwise this call reports nothing. Later codes are 0 opened, 4 closed,
     * 5 rewarded and 1 show failed.
     */
    public static void loadRewardedVideo(long callback) {
        Object dummyObject = new Object();
        CoreActivity.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
            if(IronSource.isRewardedVideoAvailable()) {
                IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
                    @Override public void onAdClicked(Placement p, AdInfo adInfo) { }

                    @Override public void onAdAvailable(AdInfo adInfo) { } 
                    @Override public void onAdUnavailable() { } 

                    @Override public void onAdOpened(AdInfo adInfo) { 
                        CoreLib.handleAd(callback, 0, dummyObject);
                    }

                    @Override public void onAdClosed(AdInfo adInfo) { 
                        CoreLib.handleAd(callback, 4, dummyObject);
                    }

                    @Override public void onAdRewarded(Placement p, AdInfo adInfo) { 
                        CoreLib.handleAd(callback, 5, dummyObject);
                    }

                    @Override public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
                        CoreLib.handleAd(callback, 1, dummyObject);
                    }
                });
            
                CoreLib.handleAd(callback, 0, dummyObject);
            }
        }});
    }

    public static AtomicBoolean showingRV;

    /**
     * Follows the same rule as showInterstitial, with events delivered to the listener from
     * loadRewardedVideo.
     */
    public static boolean showRewardedVideo(Object ptr, boolean show) {
        if(show && IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();

            return true;
        }

        return false;
    }
}
