/* Stand-in for the AWS SDK's CognitoCachingCredentialsProvider (stubs/): keeps the context, identity
 * pool id and region it is given; it never contacts Cognito. */
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    private final Context context;
    private final String identityPoolId;
    private final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.context = context;
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    /** Used by the stand-in clients to find their local storage root. */
    public Context getContext() {
        return context;
    }
}
