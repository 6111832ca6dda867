/*
 * Connects IronSource LevelPlay ads to the native side through CoreLib. init stores three native
 * callback handles, installs rewarded-video and interstitial listeners, and runs IronSource.init
 * on a single background thread. Every SDK event of interest is posted to the UI thread and
 * forwarded as a callback type to the matching handle. A banner is created inside a LinearLayout
 * nested in a RelativeLayout, and the banner object is handed back to native code;
 * setBannerVisible walks from it two parents up to attach or detach the wrapper.
 */
package com.belroren;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IronSourceAdHelper {
    /**
     * Handles given to init, used by calls made outside its listeners, such as the
     * unavailable-video error and the banner events.
     */
    private static long rvCallback;
    private static long iCallback;
    private static long bCallback;
    /**
     * One worker thread, so SDK initialisation runs off the caller's thread, and repeated inits
     * run one after another.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Posts to the UI thread and calls the plain CoreLib ad handler with the handle and callback
     * type.
     */
    public static void runAdCallbackOnMainThread(long ctx, int callbackType) {
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CoreLib.handleISAdCallback(ctx, callbackType);
            }
        });
    }

    /**
     * Posts to the UI thread and calls the generic handler with a payload object, used for banner
     * results.
     */
    public static void runAdCallbackOnMainThreadWithPayload(long ctx, int callbackType, Object payload) {
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CoreLib.handleAdCallback(ctx, callbackType, payload, false);
            }
        });
    }

    /**
     * The three handles are stored before any listener is set, and both listeners are installed
     * before initialisation is queued. Only successful initialisation is reported, as Success on
     * initContext.
     */
    public static void init(final String appId, final String userId, final long initContext, final long rvC,final long iC,final long bC){
        rvCallback = rvC;
        iCallback = iC;
        bCallback = bC;
        // Only three rewarded events reach native code: show failure as Error, close as Success
        // and reward as Reward. The others are ignored.
        IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
            @Override
            public void onAdAvailable(AdInfo adInfo) {

            }

            @Override
            public void onAdUnavailable() {

            }

            @Override
            public void onAdOpened(AdInfo adInfo) {

            }

            @Override
            public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
                // the ad did not open
                IronSourceAdHelper.runAdCallbackOnMainThread(rvC, CoreLib.AdCallbackType.Error);
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                // the ad was closed
                IronSourceAdHelper.runAdCallbackOnMainThread(rvC, CoreLib.AdCallbackType.Success);
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                // reward the user
                IronSourceAdHelper.runAdCallbackOnMainThread(rvC, CoreLib.AdCallbackType.Reward);
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {

            }
        });
        // Interstitial readiness maps to Load, load failure to LoadError, show failure to Error
        // and close to Success.
        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                // the ad is ready
                IronSourceAdHelper.runAdCallbackOnMainThread(iC, CoreLib.AdCallbackType.Load);
            }

            @Override
            public void onAdLoadFailed(IronSourceError error) {
                // the ad did not load
                IronSourceAdHelper.runAdCallbackOnMainThread(iC, CoreLib.AdCallbackType.LoadError);
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                
            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {
                
            }

            @Override
            public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
                // the ad did not open
                IronSourceAdHelper.runAdCallbackOnMainThread(iC, CoreLib.AdCallbackType.Error);
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                // the ad was closed
                IronSourceAdHelper.runAdCallbackOnMainThread(iC, CoreLib.AdCallbackType.Success);
            }
        });

        executor.submit(new Runnable() {
            @Override
            public void run() {

                IronSource.init(CoreActivity.getActivity(), appId, new InitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        IronSourceAdHelper.runAdCallbackOnMainThread(initContext, CoreLib.AdCallbackType.Success);
                    }
                });
            }
        });
    }

    /**
     * Sets the child-directed and device-ID opt-out metadata only when isChild is true; false
     * changes nothing.
     */
    public static void changeChildSetting(final boolean isChild)
    {
        if (isChild) {
            IronSource.setMetaData("is_deviceid_optout", "true");
            IronSource.setMetaData("is_child_directed", "true");
        }
    }

    /**
     * When no rewarded video is available, Error is sent at once to the stored rewarded handle
     * instead of showing anything.
     */
    public static void showRewardedVideo(String adUnitId) {
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        } else {
            IronSourceAdHelper.runAdCallbackOnMainThread(rvCallback, CoreLib.AdCallbackType.Error);
        }
    }


    public static void loadInterstitial() {
        IronSource.loadInterstitial();
    }

    public static void showInterstitial(String auuid) {
        IronSource.showInterstitial();
    }

    /**
     * The object must be a banner layout that an earlier Success payload returned; it is destroyed
     * before a new banner is created and loaded.
     */
    public static void destroyThenLoadBanner(String adUnitId, Object banner)
    {
        IronSourceBannerLayout bn = (IronSourceBannerLayout) banner;
        IronSource.destroyBanner(bn);
        loadBanner(adUnitId);
    }

    /**
     * Builds the banner and its two wrapper layouts on the UI thread and starts loading. The
     * wrapper is not attached to the activity until setBannerVisible is called.
     */
    public static void loadBanner(String adUnitId)
    {

        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {

                final IronSourceBannerLayout banner = IronSource.createBanner(CoreActivity.getActivity(), ISBannerSize.SMART);
                RelativeLayout relativeLayout = new RelativeLayout(CoreApplication.getAppContext());
                relativeLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL); // set alignment to center
                LinearLayout linearLayout = new LinearLayout(CoreApplication.getAppContext());
                linearLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL); // set linearLayout horizontal alignment to center
                relativeLayout.addView(linearLayout); // add linearLayout to the relative layout
                linearLayout.addView(banner);


                banner.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                    @Override
                    public void onAdLoaded(AdInfo adInfo) {
                        // This method gets invoked once the banner is loaded
                        IronSourceAdHelper.runAdCallbackOnMainThreadWithPayload(bCallback, CoreLib.AdCallbackType.Success, banner);
                    }

                    @Override
                    public void onAdLoadFailed(IronSourceError ironSourceError) {
                        IronSourceAdHelper.runAdCallbackOnMainThreadWithPayload(bCallback, CoreLib.AdCallbackType.Error, null);
                    }

                    @Override
                    public void onAdClicked(AdInfo adInfo) {

                    }

                    @Override
                    public void onAdScreenPresented(AdInfo adInfo) {

                    }

                    @Override
                    public void onAdScreenDismissed(AdInfo adInfo) {

                    }

                    @Override
                    public void onAdLeftApplication(AdInfo adInfo) {

                    }
                });
                IronSource.loadBanner(banner);
            }
        });
    }

    public static void setBannerVisible(Object adToShow, boolean visible, boolean isTop)
    {

        if (visible) {
            // The banner's parent is the LinearLayout and its grandparent is the RelativeLayout
            // created in loadBanner. The wrapper is added only when it has no parent, and this is
            // checked both before and inside the runnable because two calls can be queued before
            // either runs.
            final RelativeLayout layout = (RelativeLayout) ((IronSourceBannerLayout) adToShow).getParent().getParent();
            if (layout.getParent() != null) {
                return;
            }

            CoreActivity.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (layout.getParent() != null) {
                        return;
                    }

                    // The vertical gravity of the full-screen wrapper puts the banner at the top
                    // or bottom edge.
                    if (isTop)
                        layout.setVerticalGravity(Gravity.TOP);
                    else
                        layout.setVerticalGravity(Gravity.BOTTOM);

                    CoreActivity.getActivity().addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                }
            });
        }
        else
        {
            // Only the wrapper is detached; the banner stays inside it, so a later visible call
            // shows the same banner again.
            CoreActivity.getActivity().runOnUiThread(new Runnable() {
                public void run() {

                    RelativeLayout layout = (RelativeLayout) ((IronSourceBannerLayout) adToShow).getParent().getParent();
                    if (layout.getParent() != null) {
                        ((ViewGroup)layout.getParent()).removeView(layout);
                    }
                }
            });
        }
    }

}
