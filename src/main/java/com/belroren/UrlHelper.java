/*
 * Small static helpers for checking connectivity, opening a URL in a browser with fallbacks, and
 * holding a query string that other code sets and reads.
 */
package com.belroren;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.mivetix.gartcore.CoreActivity;

public class UrlHelper {
    /**
     * Null until setQueryString is called; read and written without synchronization.
     */
    private static String queryString;

    public static boolean isNetAvail() {
        Context ctx = CoreApplication.getAppContext();
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        // True only when an active network exists and reports connected; no active network gives
        // false.
        return info != null && info.isConnected();
    }

    /**
     * Tries one browser package, then another, and finally any handler. Each failure, such as the
     * package not being installed, throws and moves on to the next attempt, and the alert appears
     * only when all three fail.
     */
    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        intent.setPackage("com.android.chrome");
        try {
            CoreActivity.getActivity().startActivity(intent);
            return;
        } catch (Exception err) {
        }

        intent.setPackage("com.amazon.cloud9");
        try {
            CoreActivity.getActivity().startActivity(intent);
            return;
        } catch (Exception err) {
        }

        intent.setPackage(null);
        try {
            CoreActivity.getActivity().startActivity(intent);
        } catch (Exception err) {
            AlertBoxHelper.showAlert(0L, "Error", "Unable to open URL", "Ok");
        }
    }

    public static void setQueryString(String s) {
        queryString = s;
    }

    public static String getQueryString() {
        return queryString;
    }
}
