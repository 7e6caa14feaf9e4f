/*
 * Stand-in for the Facebook Android SDK (core, login, app events, share), which this build
 * cannot have. No Facebook app or server is reached. sdkInitialize reads back the access token
 * of the last stand-in sign-in, which AccessToken keeps in the app's shared preferences
 * ("standin.facebook"). Sign-in: see login.LoginManager.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
            AccessToken.loadCurrentAccessToken(applicationContext);
        }
    }

    static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
