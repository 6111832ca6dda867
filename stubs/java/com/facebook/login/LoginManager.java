/* Stand-in for the Facebook SDK's LoginManager (stubs/): starts the service's login screen for a
 * result (request code 64206), registers the login callback on a CallbackManager and logs out.
 * The EXTRA_* constants name the login screen's result extras. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    /** Action of the login screen's intent. */
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    /** Result extras: token string, user id, user name, error message. */
    public static final String EXTRA_TOKEN = "com.facebook.TOKEN";
    public static final String EXTRA_USER_ID = "com.facebook.USER_ID";
    public static final String EXTRA_USER_NAME = "com.facebook.USER_NAME";
    public static final String EXTRA_ERROR = "com.facebook.ERROR";

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
