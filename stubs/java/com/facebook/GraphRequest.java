/* Stand-in for the Facebook SDK's GraphRequest (stubs/): the "me" request answers, on the main
 * looper, with the token's user id and name, or with a null object and an error for a null token. */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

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
            if (token == null) {
                callback.onCompleted(null, new GraphResponse(new FacebookRequestError()));
                return;
            }
            Map<String, String> me = new HashMap<>();
            me.put("id", token.userId);
            me.put("name", token.userName);
            me.values().removeIf(Objects::isNull);
            callback.onCompleted(new JSONObject(me), new GraphResponse(null));
        });
    }
}
