/* Stand-in for Google Sign-In's GoogleSignInClient (stubs/): gives the intent for the service's
 * sign-in screen and signs out by forgetting the remembered account. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The sign-in screen's intent; it carries the server client id the ID token is for. */
    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        intent.putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
        return intent;
    }

    public void signOut() {
        GoogleSignIn.lastAccount = null;
    }
}
