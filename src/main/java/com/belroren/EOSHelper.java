/*
 * Initialises the Epic Online Services SDK with the application context. The static flag makes
 * every later call return at once.
 */
package com.belroren;

import com.mivetix.gartcore.CoreActivity;
import com.epicgames.mobile.eossdk.EOSSDK;

public class EOSHelper {

    ////////////////////////////////////////////////////////////////
    // Init EOS SDK
    static private boolean isInitted=false;
    static public void initEOSSDK() {
        if (isInitted) return;
        isInitted = true;
        EOSSDK.init(CoreActivity.getActivity().getApplicationContext());
    }
}
