/*
 * Stand-in for Login with Amazon, which this build cannot have. No Amazon app, screen or server
 * is reached, and no API key is needed. Every answer comes on the main thread:
 * - authorize: onSuccess (the stand-in customer USER_ID / EMAIL signs in), or onCancel / onError
 *   when a test says so;
 * - getProfile: once authorized, onSuccess with a PROFILE bundle holding EMAIL and USER_ID;
 * - getToken: once authorized, onSuccess with a fresh TOKEN;
 * both answer onError before authorization.
 * Test flags: AmazonAuthorizationManager.cancel, AmazonAuthorizationManager.fail (public static;
 * set only by tests).
 */
package com.amazon.identity.auth.device.authorization.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;

public class AmazonAuthorizationManager {
    private static final String TAG = "AmazonAuthorization";
    public static final String USER_ID = "amzn1.account.STANDIN";
    public static final String EMAIL = "standin.customer@example.com";

    /** Set only by tests: the customer cancels sign-in. */
    public static volatile boolean cancel;
    /** Set only by tests: sign-in fails. */
    public static volatile boolean fail;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean authorized;

    public AmazonAuthorizationManager(Context context, Bundle options) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }

    public void authorize(String[] scopes, Bundle options, final AuthorizationListener listener) {
        Log.d(TAG, "authorize(" + String.join(",", scopes) + ")");
        handler.post(() -> {
            if (cancel) {
                listener.onCancel(new Bundle());
            } else if (fail) {
                listener.onError(new AuthError("stand-in sign-in failed"));
            } else {
                authorized = true;
                listener.onSuccess(new Bundle());
            }
        });
    }

    public void getProfile(final APIListener listener) {
        handler.post(() -> {
            if (!authorized) {
                listener.onError(new AuthError("not authorized"));
                return;
            }
            Bundle profile = new Bundle();
            profile.putString(AuthzConstants.PROFILE_KEY.EMAIL.val, EMAIL);
            profile.putString(AuthzConstants.PROFILE_KEY.USER_ID.val, USER_ID);
            Bundle response = new Bundle();
            response.putBundle(AuthzConstants.BUNDLE_KEY.PROFILE.val, profile);
            listener.onSuccess(response);
        });
    }

    public void getToken(String[] scopes, final APIListener listener) {
        handler.post(() -> {
            if (!authorized) {
                listener.onError(new AuthError("not authorized"));
                return;
            }
            Bundle response = new Bundle();
            response.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, "standin-amazon-token-" + System.currentTimeMillis());
            listener.onSuccess(response);
        });
    }
}
