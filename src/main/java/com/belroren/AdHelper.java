/*
 * Wraps the Mobile Ads SDK for a native caller. It initializes the SDK once, then loads and shows
 * interstitial, rewarded and banner ads, reporting each outcome through CoreLib.handleAd with the
 * caller's long callback handle, an int code and the ad object. Initialization runs on a
 * single-thread executor and sets the static admobInitted flag when the SDK reports completion.
 * Every create, show and destroy call checks that flag first, so a call made before it is set
 * either reports code 1 with a null ad or does nothing. Ads go back to the caller as plain Objects
 * and are cast back in the show and destroy methods, so each of those must receive the type its
 * create method produced.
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

public class AdHelper {
    /**
     * Set only from the SDK's initialization-complete callback and never reset. Once it is true,
     * later initialize calls return early and the ad methods proceed.
     */
    private static boolean admobInitted = false;
    /**
     * A single thread, so initialization and request-configuration tasks run one at a time in the
     * order they were submitted.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);


    /**
     * Returns at once if the SDK is already initialized. Otherwise it queues MobileAds.initialize.
     * The flag is set only when the SDK finishes, so two calls made before completion both queue
     * an initialize.
     */
    public static void initializeAdMob() {
        if(admobInitted)
            return;
        if (AssetHelper.getPlatformStr() == "AMAZON") {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The activity is read when the task runs on the executor thread, not at the
                // moment initializeAdMob was called.
                MobileAds.initialize(CoreActivity.getActivity(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        // Until this runs, every create method reports code 1 and every show or
                        // destroy method returns without acting.
                        admobInitted = true;
                    }
                });
            }
        });
    }

    public static void changeChildSetting(boolean forChildValue) {
        // Queued on the same executor as initialization, so it is applied in order with any
        // pending initialize task.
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
     * Takes the same path as the no-argument overload, including the early returns and the flag
     * set on completion.
     */
    public static void initializeAdMob(String adAppId) {
        if(admobInitted)
            return;
        if (AssetHelper.getPlatformStr() == "AMAZON") {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                MobileAds.initialize(CoreActivity.getActivity(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        admobInitted = true;
                    }
                });
            }
        });
    }
    /**
     * Returns false without touching the ad when disabled or not yet initialized. Otherwise it
     * posts the show to the UI thread and returns true at once, so true means only that the show
     * was scheduled. adToShow must be the InterstitialAd handed out by createInterstitial. Results
     * of the show arrive through the content callback that method attached.
     */
    public static boolean showInterstitial(Object adToShow, boolean enabled) {
        if (!enabled || !admobInitted) {
            return false;
        }
        //show interstitial ad
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                ((InterstitialAd)adToShow).show(CoreActivity.getActivity());
            }
        });
        return true;
    }

    public static void destroyInterstitial(Object adToDestroy) {

    }

    /**
     * Reports code 1 with a null ad straight away if the SDK is not ready. Otherwise it loads on
     * the UI thread. On success it attaches a content callback that reports 2 when the ad is
     * shown, 4 when it is dismissed and 1 when showing fails, all with the same ad, and then
     * reports 0 with the ad.
     */
    public static void createInterstitial(String adId, boolean enabled, long callback) {
        if (!admobInitted) {
            CoreLib.handleAd(callback, 1, null);
            return;
        }
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                // A load failure reports code 1 with a null ad, so the caller gets no object it
                // could pass to showInterstitial.
                InterstitialAd.load(CoreApplication.getAppContext(), adId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        CoreLib.handleAd(callback, 1, null);
                    }
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The callback is attached before the ad is handed to the caller, so a
                        // show requested right after code 0 still reports its outcome.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                CoreLib.handleAd(callback, 4, interstitialAd);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                CoreLib.handleAd(callback, 1, interstitialAd);
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                CoreLib.handleAd(callback, 2, interstitialAd);
                            }
                        });
                        // Delivered through runOnUiThread, which runs the task immediately when
                        // already on the UI thread and posts it otherwise.
                        CoreActivity.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                CoreLib.handleAd(callback, 0, interstitialAd);
                            }
                        });

                    }
                });
            }
        });
    }

    /**
     * Does nothing before initialization. prevAd must be a View, normally the RelativeLayout from
     * createBannerAd. It is detached from its parent on the UI thread, and a banner with no parent
     * is left alone, so repeated calls change nothing.
     */
    public static void destroyBanner(Object prevAd) {
        if (!admobInitted) {
            return;
        }
        //destroy ad
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                View v = (View)prevAd;
                if (v.getParent()!=null)
                    ((ViewGroup)v.getParent()).removeView(v);
            }
        });
    }

    /**
     * When show is false, it detaches the banner through destroyBanner. When show is true, it
     * attaches the container to the activity content only once. The parent is checked here and
     * again on the UI thread, so two shows queued before the first one runs do not add the view
     * twice.
     */
    public static void showBanner(Object ad, boolean ontop, boolean notUsed, boolean show) {
        if (!admobInitted) {
            return;
        }
        //show ad
        if (!show) {
            destroyBanner(ad);
            return;
        }
        // Throws ClassCastException if given anything other than the RelativeLayout container that
        // createBannerAd returns.
        RelativeLayout rel = (RelativeLayout)ad;
        if (rel.getParent()!=null)
            return;

        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (rel.getParent()!=null)
                    return;
                // Vertical gravity on the full-screen RelativeLayout pins the centred banner row
                // to the top or bottom edge.
                if (ontop)
                    rel.setVerticalGravity(Gravity.TOP);
                else
                    rel.setVerticalGravity(Gravity.BOTTOM);
                // Added with MATCH_PARENT in both directions, so the container covers the whole
                // content area above the existing views, and gravity decides where the banner
                // sits.
                CoreActivity.getActivity().addContentView(rel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * Builds a standard-size AdView inside a LinearLayout inside a RelativeLayout, both centred
     * horizontally, and starts loading. A load failure reports code 1, a load success reports 0
     * and an opened overlay reports 2. Each report carries the RelativeLayout, which is the object
     * showBanner and destroyBanner expect.
     */
    public static void createBannerAd(String adId, boolean enabled, long callback) {
        if (!admobInitted) {
            CoreLib.handleAd(callback, 1, null);
            return;
        }
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AdView mAdView = new AdView(CoreApplication.getAppContext());
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.setAdUnitId(adId);
                RelativeLayout rel = new RelativeLayout(CoreApplication.getAppContext());
                // The caller receives the outer container rather than the AdView, so it can attach
                // or detach the whole nested layout in one step.
                Object toSend = rel;
                rel.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout layout = new LinearLayout(CoreApplication.getAppContext());
                layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                rel.addView(layout);
                layout.addView(mAdView);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        // Code to be executed when the user clicks on an ad.
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Code to be executed when an ad request fails.
                        super.onAdFailedToLoad(adError);
                        // Unlike the full-screen ads, a failed banner still sends its container to
                        // the caller.
                        CoreLib.handleAd(callback, 1, toSend);
                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        super.onAdLoaded();
                        CoreLib.handleAd(callback, 0, toSend);
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                        super.onAdOpened();
                        CoreLib.handleAd(callback, 2, toSend);
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                // The load starts before the container is attached anywhere, so the banner can
                // finish loading while hidden and then be shown with showBanner.
                mAdView.loadAd(adRequest);
            }
        });
    }

    /**
     * Holds the caller's handle and the ad, so one object serves both as the rewarded ad's content
     * callback and as the reward listener passed to show. showRewarded depends on reading it back
     * from the ad.
     */
    private static  class RewardCallback extends FullScreenContentCallback implements OnUserEarnedRewardListener {
        private RewardedAd ad;
        private long callback;
        public RewardCallback(long callback, RewardedAd ad) {
            this.callback = callback;
            this.ad = ad;
        }
        /**
         * Reports code 5 with the ad when the SDK grants the reward.
         */
        public void onUserEarnedReward(RewardItem rewardItem) {
            // Handle the reward.
            CoreLib.handleAd(callback, 5, ad);
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            // Reports code 4 with the same ad once the full-screen ad is closed.
            CoreLib.handleAd(callback, 4, ad);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            // Reports code 1, but unlike a load failure it still passes the ad object.
            CoreLib.handleAd(callback, 1, ad);
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            CoreLib.handleAd(callback, 2, ad);
        }
    }

    /**
     * Uses the same guard and return value as showInterstitial. The listener passed to show is the
     * RewardCallback that createRewarded stored as the ad's content callback. The cast throws for
     * a rewarded ad whose content callback was set anywhere else.
     */
    public static boolean showRewarded(Object adToShow, boolean enabled) {
        if (!enabled || !admobInitted) {
            return false;
        }
        //show rewarded ad
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                RewardedAd ad = (RewardedAd)adToShow;
                ad.show(CoreActivity.getActivity(), (RewardCallback)ad.getFullScreenContentCallback());
            }
        });

        return true;
    }

    /**
     * Mirrors createInterstitial for rewarded ads. When the SDK is not ready or the load fails, it
     * reports 1 with null. On success a RewardCallback becomes the content callback before code 0
     * is sent with the ad.
     */
    public static void createRewarded(String adId, boolean enabled, long callback) {
        if (!admobInitted) {
            CoreLib.handleAd(callback, 1, null);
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
                                CoreLib.handleAd(callback, 1, null);
                            }
                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                // Ad successfully loaded.
                                rewardedAd.setFullScreenContentCallback(new RewardCallback(callback, rewardedAd));
                                CoreActivity.getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        CoreLib.handleAd(callback, 0, rewardedAd);
                                    }
                                });
                            }
                        });
            }
        });
    }

    public static void destroyRewarded(Object adToDestroy) {
    }
}
