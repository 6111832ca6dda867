/* Stand-in for the AdMob SDK's InitializationStatus (stubs/): what initialize hands its listener. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
