/*
 * Stand-in for the AdMob SDK's AdView (stubs/): a real FrameLayout that takes its ad size as its
 * minimum size. loadAd reports onAdFailedToLoad for an empty or null ad unit id and onAdLoaded
 * otherwise, posted to the main looper. A click on a loaded banner reports onAdClicked,
 * onAdOpened and onAdClosed (the landing page opens and the user comes back).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static final String DOMAIN = "com.google.android.gms.ads";
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(adSize.widthDp * density));
        setMinimumHeight(Math.round(adSize.heightDp * density));
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final String unit = adUnitId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unit == null || unit.isEmpty()) {
                loaded = false;
                setClickable(false);
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_INVALID_REQUEST,
                            "Invalid ad unit ID: " + unit, DOMAIN));
                }
                return;
            }
            loaded = true;
            setClickable(true);
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (!loaded) {
            return handled;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdClicked();
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
        return true;
    }
}
