/* Stand-in for the AdMob SDK's OnInitializationCompleteListener (stubs/): told when initialize completes. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
