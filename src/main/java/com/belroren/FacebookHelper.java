/*
 * Bridges Facebook login and link sharing to native code. Every request goes through loginImpl,
 * which stores one callback in callbackFn. If a valid token exists, it answers at once from the
 * cached identity or by fetching the profile; otherwise it starts the LoginManager flow, whose
 * result comes back through the callback registered in init. A successful login triggers an
 * asynchronous Graph "me" request for id and name. init must run first; until then loginImpl
 * reports an error immediately. userId and userName are shared caches, filled by CPPCallback and
 * cleared by logout.
 */
package com.belroren;

import android.net.Uri;

import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookHelper {
    /**
     * Created by init; loginImpl treats null as not initialized and fails the request at once.
     */
    public static CallbackManager callbackManager;

    private interface FacebookLoginCallback {
        void callback(boolean error, String userId, String userName);
    }

    /**
     * Holds only the latest request's callback, so a second loginImpl before the first finishes
     * redirects the login result to the later caller.
     */
    private static FacebookLoginCallback callbackFn;
    private static String userId = "";
    private static String userName = "";

    /**
     * Caches whatever id and name arrive, including empty strings on cancel or error, before
     * forwarding them with the native handle; later loginImpl calls can then answer from this
     * cache.
     */
    private static class CPPCallback implements FacebookLoginCallback{
        private long callback;
        public CPPCallback(long callback) {
            this.callback = callback;
        }
        public void callback(boolean error, String userId, String userName) {
            // Save internally
            FacebookHelper.userId = userId;
            FacebookHelper.userName = userName;

            // Call CPP
            CoreLib.handleFacebookLogin(callback, error, userId, userName);
        }
    }

    /**
     * Opens the share dialog only when the login reported no error and a non-empty id; on cancel,
     * failure or an empty profile the share is dropped without any report.
     */
    private static class ShareLinkCallback implements FacebookLoginCallback{
        private String url;
        public ShareLinkCallback(String url) {
            this.url = url;
        }
        public void callback(boolean error, String userId, String userName) {
            if (!error) {
                if (userId != null && userId.length() > 0) {
                    ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(url))
                        .build();

                    ShareDialog.show(CoreActivity.getActivity(), content);

                    return;
                }
            }
        }
    }

    /**
     * Login success fetches the profile with the new token; cancel reports no error with empty id
     * and name; error reports an error with empty values.
     */
    public static void init(){
        LoginManager.getInstance();
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        FacebookHelper.runGetMe(loginResult.getAccessToken(), callbackFn);
                    }

                    @Override
                    public void onCancel() {
                        FacebookHelper.callbackFn.callback(false, "", "");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        FacebookHelper.callbackFn.callback(true, "", "");
                    }
                });
    }

    public static void login(long cppCall) {
        FacebookHelper.loginImpl(new FacebookHelper.CPPCallback(cppCall));
    }

    public static void loginImpl(FacebookHelper.FacebookLoginCallback fn){
        callbackFn = fn;

        if(FacebookHelper.callbackManager == null){
            fn.callback(true, "", "");
            return;
        }

        // With an unexpired token, the cached identity is returned without a network call, or the
        // profile is fetched with the current token; without one, the login UI opens.
        if(FacebookHelper.authenticated()){
            if(FacebookHelper.userId != "")
                fn.callback(false, FacebookHelper.userId, FacebookHelper.userName);
            else
                FacebookHelper.runGetMe(AccessToken.getCurrentAccessToken(), fn);
        }
        else{
            LoginManager.getInstance().logInWithReadPermissions(CoreActivity.getActivity(), Arrays.asList("public_profile"));
        }
    }

    /**
     * Always reports error=false; a failed request, or a response lacking id or name, yields empty
     * strings, which ShareLinkCallback treats as not logged in.
     */
    private static void runGetMe(AccessToken token, FacebookLoginCallback fn){
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response){
                FacebookRequestError error = response.getError();

                String userId="";
                String userName="";
                if(error == null){
                    try{
                        userId = object.getString("id");
                        userName = object.getString("name");
                    }
                    catch(Exception e){
                        userId = "";
                        userName = "";
                    }
                }

                fn.callback(false, userId, userName);
            }

        });
        request.executeAsync();
    }

    public static boolean authenticated(){
        return AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
    }

    /**
     * The cached identity is cleared even when no token was active.
     */
    public static void logout(){
        if(FacebookHelper.authenticated()){
            LoginManager.getInstance().logOut();
        }

        FacebookHelper.userId = "";
        FacebookHelper.userName = "";
    }

    public static void shareLink(String url){
        FacebookHelper.loginImpl(new FacebookHelper.ShareLinkCallback(url));
    }
}
