/* Stand-in for the AdMob SDK's AdError (stubs/): the error a failed show reports. */
package com.google.android.gms.ads;

public class AdError {
}
