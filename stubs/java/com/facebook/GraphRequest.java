/*
 * Stand-in for a Facebook Graph API request (see FacebookSdk). Only the "me" request exists; it
 * is answered without network, on the main thread: the stand-in user's id and name for the
 * current access token, or a null object and an error for any other token.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        JSONObject me = null;
        String error = "invalid access token";
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (accessToken != null && current != null && accessToken.getToken().equals(current.getToken())) {
            try {
                me = new JSONObject().put("id", accessToken.getUserId()).put("name", LoginManager.USER_NAME);
                error = null;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        final JSONObject object = me;
        final GraphResponse response = new GraphResponse(me, error);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(object, response));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
