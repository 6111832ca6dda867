/*
 * Logs a Firebase Analytics event whose parameters arrive as a flat string array of alternating
 * keys and values.
 */
package com.belroren;

import android.os.Bundle;

import com.mivetix.gartcore.CoreActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticHelper
{
    static public void logFirebaseEvent( String eventName, String[] params )
    {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(CoreActivity.getActivity().getApplicationContext());
        if  ( mFirebaseAnalytics != null )
        {
            // A null or empty params array leaves the Bundle null, so the event is logged without
            // parameters.
            Bundle bundle = null;
            
            // params holds alternating key/value pairs
            if ( params != null && params.length > 0 )
            {
                bundle = new Bundle();
                // Pairs are read two at a time, so params needs an even length for params[i + 1]
                // to exist.
                for ( int i = 0; i < params.length; i += 2 )
                {
                    bundle.putString( params[i], params[i + 1] );
                }
            }
            mFirebaseAnalytics.logEvent( eventName, bundle );
        }
    }
}
