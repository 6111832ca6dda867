/* Stand-in for the AdMob SDK's LoadAdError (stubs/): the AdError a failed load reports. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
