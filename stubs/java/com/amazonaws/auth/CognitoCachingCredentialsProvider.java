/* Stand-in for the AWS SDK's CognitoCachingCredentialsProvider (stubs/): keeps the context it is
 * given; it never contacts Cognito. */
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    private final Context context;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.context = context;
    }

    /** Used by the stand-in clients to find their local storage root. */
    public Context getContext() {
        return context;
    }
}
