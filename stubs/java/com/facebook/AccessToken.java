/*
 * Stand-in for the Facebook SDK's access token (see FacebookSdk). The current token is kept in
 * the app's shared preferences ("standin.facebook") once the SDK is initialised, and every change
 * is told to the AccessTokenTrackers.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccessToken {
    private static final String PREFS = "standin.facebook";
    private static AccessToken current;

    private final String token;
    private final String userId;

    /**
     * Only a token and a user id, unlike the SDK's constructor, which also takes the application
     * id, permissions and expiry date; a token here never expires.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old;
        synchronized (AccessToken.class) {
            old = current;
            current = accessToken;
        }
        Context context = FacebookSdk.getApplicationContext();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            if (accessToken == null) {
                editor.clear();
            } else {
                editor.putString("token", accessToken.token).putString("userId", accessToken.userId);
            }
            editor.apply();
        }
        if (old != accessToken) {
            AccessTokenTracker.notifyChanged(old, accessToken);
        }
    }

    static synchronized void loadCurrentAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (current == null && token != null) {
            current = new AccessToken(token, prefs.getString("userId", null));
        }
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + "}";
    }
}
