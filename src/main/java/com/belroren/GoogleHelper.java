/*
 * Bridges Google sign-in to native code. init builds a client that requests an ID token for the
 * given client id, and it must run before login or logout. login reuses the last signed-in account
 * when one exists with an ID token that has not expired. Otherwise it launches the sign-in activity
 * and keeps the native callback handle in callbackId, which handleSignInResult reads when it is
 * given the returned intent. Both paths end in completeLogin, which records the account and
 * reports success with id, name, photo URL and ID token, or failure with nulls.
 */
package com.belroren;

import android.content.Intent;

import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleHelper {
    private static GoogleSignInClient client;
    private static GoogleSignInAccount user;
    /**
     * Only one pending handle is kept; a second login that launches the intent before the first
     * completes overwrites it.
     */
    private static long callbackId;

    public static void init(String clientId) {
        GoogleSignInOptions gso = new GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(clientId)
            .build();
        
        client = GoogleSignIn.getClient(CoreApplication.getAppContext(), gso);
    }

    public static void login(long callback) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(CoreApplication.getAppContext());
        
        if(account == null || account.isExpired() || account.getIdToken() == null) {
            Intent signInIntent = client.getSignInIntent();
            callbackId = callback;

            CoreActivity.getActivity().startActivityForResult(signInIntent, CoreActivity.INTENT_GOOGLESIGNIN); 
        }
        else {
            completeLogin(callback, account);
        }
    }

    public static void logout() {
        client.signOut();
        user = null;
    }

    public static void handleSignInResult(Intent intent) {
        long callback = callbackId;

        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);

            completeLogin(callback, account);
        } 

        catch (ApiException e) { completeLogin(callback, null); }
    }

    private static void completeLogin(long callback, GoogleSignInAccount account) {
        user = account;

        if(account == null) {
            CoreLib.handleGoogleLogin(callback, false, null, null, null, null);
        }
        else {
            CoreLib.handleGoogleLogin(callback, true, 
                account.getId(),
                account.getDisplayName(),
                account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null,
                account.getIdToken()
            );
        }
    }
}
