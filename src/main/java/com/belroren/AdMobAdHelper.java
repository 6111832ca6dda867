/*
 * A second wrapper over the Mobile Ads SDK in which every result goes through
 * CoreLib.handleAdCallback on the UI thread, tagged with a CoreLib.AdCallbackType value. init
 * queues MobileAds.initialize on a single-thread executor; on completion it sets admobInitted and
 * reports Success. The load methods report Error at once while that flag is false, and on success
 * hand the ad back as an Object (for banners, its container). The show methods attach fresh
 * content callbacks at show time and pass async as true. The admobInitted flag here is separate
 * from the one in AdHelper, so each class is initialized only through its own method.
 */
package com.belroren;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdMobAdHelper {
    private static boolean admobInitted = false;
    private static ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Sets async to false. The init and load paths use this form, while the show paths pass true.
     */
    public static void runAdCallbackOnMainThread(long callback, int success, Object toSend) {
        runAdCallbackOnMainThread(callback, success, toSend, false);
    }

    /**
     * Every result passes through here, so the caller's handler runs on the UI thread no matter
     * which thread the SDK callback came from. The async flag is passed on unchanged.
     */
    public static void runAdCallbackOnMainThread(long callback, int success, Object toSend, boolean async) {
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                CoreLib.handleAdCallback(callback, success, toSend, async);
            }
        });
    }

    /**
     * Reports Success at once when the flag is already set. Before that, each call queues another
     * initialize and each one gets Success on completion.
     */
    public static void init(String adAppId, long callback) {
        if(admobInitted) {
            runAdCallbackOnMainThread(callback, CoreLib.AdCallbackType.Success, null);
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                MobileAds.initialize(CoreActivity.getActivity(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        admobInitted = true;
                        AdMobAdHelper.runAdCallbackOnMainThread(callback, CoreLib.AdCallbackType.Success, null);
                    }
                });
            }
        });
    }

    /**
     * Queued on the init executor, so it takes effect in order with any pending initialization.
     * The boolean chooses between the true and false child-directed tags.
     */
    public static void changeChildSetting(boolean forChildValue) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                MobileAds.setRequestConfiguration(
                        new RequestConfiguration.Builder().setTagForChildDirectedTreatment(
                                forChildValue ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                                .build());
            }
        });
    }

    /**
     * Reports Error with null when not initialized or when the load fails, and Success with the
     * RewardedAd when it loads. No content callback is set here, because showRewarded sets one at
     * show time.
     */
    public static void loadRewarded(String adId, boolean enabled, long callback) {
        if (!admobInitted) {
            AdMobAdHelper.runAdCallbackOnMainThread(callback, CoreLib.AdCallbackType.Error, null);
            return;
        }
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(CoreApplication.getAppContext(), adId,
                        adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Handle the error.
                                AdMobAdHelper.runAdCallbackOnMainThread(callback, CoreLib.AdCallbackType.Error, null);
                            }
                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                // Ad successfully loaded.
                                AdMobAdHelper.runAdCallbackOnMainThread(callback, CoreLib.AdCallbackType.Success, rewardedAd);
                            }
                        });
            }
        });
    }

    /**
     * Does not check initialization. The content callback is replaced on every show. A failure to
     * show reports Error and a dismissal reports Success, both with null, and a granted reward
     * reports Reward with the RewardItem. All three pass async as true.
     */
    public static void showRewarded(Object adToShow, long callback) {
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                RewardedAd ad = (RewardedAd)adToShow;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        AdMobAdHelper.runAdCallbackOnMainThread(callback, CoreLib.AdCallbackType.Error, null, true);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        AdMobAdHelper.runAdCallbackOnMainThread(callback, CoreLib.AdCallbackType.Success, null, true);
                    }
                });
                ad.show(CoreActivity.getActivity(), new OnUserEarnedRewardListener() {
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        AdMobAdHelper.runAdCallbackOnMainThread(callback, CoreLib.AdCallbackType.Reward, rewardItem, true);
                    }
                });
            }
        });
    }

    /**
     * Reports Error with null when the SDK is not ready or the load fails, and Success with the
     * InterstitialAd when it loads.
     */
    public static void loadInterstitial(String adId, boolean enabled, long callback) {
        if (!admobInitted) {
            AdMobAdHelper.runAdCallbackOnMainThread(callback, CoreLib.AdCallbackType.Error, null);
            return;
        }
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(CoreApplication.getAppContext(), adId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        super.onAdFailedToLoad(loadAdError);
                        AdMobAdHelper.runAdCallbackOnMainThread(callback, CoreLib.AdCallbackType.Error, null);
                    }
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        AdMobAdHelper.runAdCallbackOnMainThread(callback, CoreLib.AdCallbackType.Success, interstitialAd);
                    }
                });
            }
        });
    }

    /**
     * Unlike showRewarded, this reports Success when the ad appears rather than when it is
     * dismissed, so the caller receives no further callback when the interstitial closes.
     */
    public static void showInterstitial(Object adToShow, long callback) {
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                InterstitialAd ad = (InterstitialAd)adToShow;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        AdMobAdHelper.runAdCallbackOnMainThread(callback, CoreLib.AdCallbackType.Error, null, true);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        AdMobAdHelper.runAdCallbackOnMainThread(callback, CoreLib.AdCallbackType.Success, null, true);
                    }
                });
                ad.show(CoreActivity.getActivity());
            }
        });
    }

    /**
     * Builds the same nested banner layout as AdHelper and starts loading. Only load results are
     * reported: Error with null, or Success with the RelativeLayout that setBannerVisible expects.
     */
    public static void loadBanner(String adId, boolean enabled, long callback) {
        if (!admobInitted) {
            AdMobAdHelper.runAdCallbackOnMainThread(callback, CoreLib.AdCallbackType.Error, null);
            return;
        }
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AdView mAdView = new AdView(CoreApplication.getAppContext());
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.setAdUnitId(adId);
                RelativeLayout rel = new RelativeLayout(CoreApplication.getAppContext());
                rel.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout layout = new LinearLayout(CoreApplication.getAppContext());
                layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                rel.addView(layout);
                layout.addView(mAdView);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Code to be executed when an ad request fails.
                        super.onAdFailedToLoad(adError);
                        AdMobAdHelper.runAdCallbackOnMainThread(callback, CoreLib.AdCallbackType.Error, null);
                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        super.onAdLoaded();
                        // The outer RelativeLayout is sent rather than the AdView, because
                        // setBannerVisible casts to RelativeLayout when showing.
                        AdMobAdHelper.runAdCallbackOnMainThread(callback, CoreLib.AdCallbackType.Success, rel);
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        });
    }

    /**
     * Does nothing before initialization. When show is false, it detaches the view on the UI
     * thread. When show is true, it attaches the container once, checking the parent before
     * posting and again inside the UI task so two queued shows do not add it twice.
     */
    public static void setBannerVisible(Object ad, boolean show, boolean ontop) {
        if (!admobInitted) {
            return;
        }
        if (!show) {
            CoreActivity.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    View v = (View)ad;
                    if (v.getParent()!=null)
                        ((ViewGroup)v.getParent()).removeView(v);
                }
            });
            return;
        }
        RelativeLayout rel = (RelativeLayout)ad;
        if (rel.getParent()!=null)
            return;

        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (rel.getParent()!=null)
                    return;
                // Gravity on the full-screen container decides whether the centred banner row sits
                // at the top or the bottom.
                if (ontop)
                    rel.setVerticalGravity(Gravity.TOP);
                else
                    rel.setVerticalGravity(Gravity.BOTTOM);
                // MATCH_PARENT in both directions makes the container cover the activity content,
                // layered above the existing views.
                CoreActivity.getActivity().addContentView(rel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }
}
