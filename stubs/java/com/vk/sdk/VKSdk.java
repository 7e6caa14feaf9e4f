/*
 * Stand-in for the VK (VKontakte) Android SDK, which this build cannot have. No VK app, screen or
 * server is reached. authorize() signs in the stand-in user (id USER_ID, a fresh token and
 * secret) and answers onReceiveNewToken, on the main thread, through the listener given to
 * initialize; tests can make it answer onAccessDenied. The current token lives in memory
 * (setAccessToken). api.VKRequest answers users.get for it; see there.
 * Test flag: VKSdk.denied (public static; set only by tests).
 */
package com.vk.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vk.sdk.api.VKError;

public class VKSdk {
    private static final String TAG = "VKSdk";
    public static final String USER_ID = "100000001";
    public static final String FIRST_NAME = "Stand-in";
    public static final String LAST_NAME = "User";

    /** Set only by tests: the user refuses access (or cancels). */
    public static volatile boolean denied;

    private static VKSdkListener listener;
    private static String appId;
    private static VKAccessToken accessToken;

    public static void initialize(VKSdkListener sdkListener, String vkAppId) {
        listener = sdkListener;
        appId = vkAppId;
    }

    public static void authorize(String... scope) {
        authorize(scope, false, false);
    }

    public static void authorize(String[] scope, boolean revokeAccess, boolean forceOAuth) {
        Log.d(TAG, "authorize(appId=" + appId + ", scope=" + String.join(",", scope) + ")");
        final VKSdkListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (denied) {
                target.onAccessDenied(new VKError(VKError.VK_CANCELED, "user denied access"));
            } else {
                VKAccessToken token = new VKAccessToken();
                token.userId = USER_ID;
                token.accessToken = "standin-vk-token-" + System.currentTimeMillis();
                token.secret = "standin-vk-secret-" + System.nanoTime();
                target.onReceiveNewToken(token);
            }
        });
    }

    public static void setAccessToken(VKAccessToken token, boolean renew) {
        accessToken = token;
    }

    public static VKAccessToken getAccessToken() {
        return accessToken;
    }
}
