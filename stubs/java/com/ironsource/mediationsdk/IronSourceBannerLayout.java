/*
 * Stand-in for IronSource's IronSourceBannerLayout (stubs/): a real FrameLayout, made by
 * IronSource.createBanner with its size as minimum size and loaded by IronSource.loadBanner. A
 * click on a loaded banner opens the landing page outside the app: onAdClicked,
 * onAdScreenPresented, onAdLeftApplication, then onAdScreenDismissed on return, posted to the
 * main looper.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    LevelPlayBannerListener listener;
    boolean loaded;
    boolean destroyed;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(size.widthDp * density));
        setMinimumHeight(Math.round(size.heightDp * density));
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (!loaded || destroyed) {
            return handled;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                AdInfo adInfo = new AdInfo("banner");
                listener.onAdClicked(adInfo);
                listener.onAdScreenPresented(adInfo);
                listener.onAdLeftApplication(adInfo);
                listener.onAdScreenDismissed(adInfo);
            }
        });
        return true;
    }
}
