/* Stand-in for the AdMob SDK's RewardItem (stubs/): the reward a rewarded ad grants. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
