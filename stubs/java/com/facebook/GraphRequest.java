/* Stand-in for the Facebook SDK's GraphRequest (stubs/): the "me" request answers, on the main
 * looper, with the token's user id and name, or with a null object and an error for a null or
 * expired token. */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || token.isExpired()) {
                callback.onCompleted(null, new GraphResponse(new FacebookRequestError(
                        token == null ? "no access token" : "access token expired")));
                return;
            }
            JSONObject me = new JSONObject();
            try {
                me.put("id", token.userId);
                me.put("name", token.userName);
            } catch (JSONException e) {
                callback.onCompleted(null, new GraphResponse(new FacebookRequestError(e.getMessage())));
                return;
            }
            callback.onCompleted(me, new GraphResponse(null));
        });
    }
}
