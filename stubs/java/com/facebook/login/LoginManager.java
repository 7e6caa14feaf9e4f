/*
 * Stand-in for Facebook Login (see com.facebook.FacebookSdk). No Facebook app, screen or server
 * is reached. logInWithReadPermissions signs in the stand-in user (id USER_ID, name USER_NAME,
 * a fresh token), makes that the current access token and answers onSuccess, on the main thread,
 * through the callback given to registerCallback; tests can make it answer onCancel or onError.
 * Test flags: LoginManager.cancel, LoginManager.fail (public static; set only by tests).
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final String TAG = "LoginManager";
    public static final String USER_ID = "100000000000001";
    public static final String USER_NAME = "Stand-in User";

    /** Set only by tests: sign-in is cancelled by the user. */
    public static volatile boolean cancel;
    /** Set only by tests: sign-in fails. */
    public static volatile boolean fail;

    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d(TAG, "logInWithReadPermissions(" + permissions + ")");
        final FacebookCallback<LoginResult> target = callback;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancel) {
                target.onCancel();
            } else if (fail) {
                target.onError(new FacebookException("stand-in sign-in failed"));
            } else {
                AccessToken token = new AccessToken("standin-facebook-token-" + System.currentTimeMillis(), USER_ID);
                AccessToken.setCurrentAccessToken(token);
                target.onSuccess(new LoginResult(token));
            }
        });
    }
}
