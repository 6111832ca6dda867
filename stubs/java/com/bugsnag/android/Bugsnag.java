/* Stand-in for Bugsnag (stubs/): start and breadcrumbs are logged with android.util.Log
 * (tag "Bugsnag"), one line each. */
package com.bugsnag.android;

import android.content.Context;
import android.util.Log;

public class Bugsnag {
    private static final String TAG = "Bugsnag";

    public static void start(Context context) {
        Log.i(TAG, "start " + context.getPackageName());
    }

    public static void leaveBreadcrumb(String message) {
        Log.i(TAG, "leaveBreadcrumb " + message);
    }
}
