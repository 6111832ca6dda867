/* Stand-in for the Facebook SDK's CallbackManager (stubs/): takes the login screen's result
 * (request code 64206) and delivers it to the callback LoginManager registered: RESULT_OK with a
 * token -> current token set and onSuccess; an error extra -> onError; otherwise onCancel. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Used by LoginManager.registerCallback. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        this.loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        String error = data == null ? null : data.getStringExtra(LoginManager.EXTRA_ERROR);
        String token = data == null ? null : data.getStringExtra(LoginManager.EXTRA_TOKEN);
        if (error != null) {
            loginCallback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK && token != null && !token.isEmpty()) {
            AccessToken accessToken = new AccessToken(data.getStringExtra(LoginManager.EXTRA_USER_ID),
                    data.getStringExtra(LoginManager.EXTRA_USER_NAME));
            AccessToken.setCurrentAccessToken(accessToken);
            loginCallback.onSuccess(new LoginResult(accessToken));
        } else {
            loginCallback.onCancel();
        }
        return true;
    }
}
