/* Stand-in for IronSource's InitializationListener (stubs/): told when IronSource.init completes. */
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
