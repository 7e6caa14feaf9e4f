/*
 * Stand-in for Google Play services' account chooser (see common.api.GoogleApiClient). It shows
 * nothing and finishes at once: it picks the stand-in account ACCOUNT and answers RESULT_OK, or
 * answers RESULT_CANCELED when GoogleApiClient.cancel is set. The picked account is kept in the
 * app's shared preferences ("standin.gms").
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public class AccountChooserActivity extends Activity {
    public static final String ACCOUNT = "standin.user@example.com";
    private static final String PREFS = "standin.gms";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GoogleApiClient.cancel) {
            setResult(RESULT_CANCELED);
        } else {
            getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString("account", ACCOUNT).apply();
            setResult(RESULT_OK);
        }
        finish();
    }

    /** The picked account, or null. */
    public static String getAccount(Context context) {
        return context.getSharedPreferences(PREFS, MODE_PRIVATE).getString("account", null);
    }

    public static void clearAccount(Context context) {
        context.getSharedPreferences(PREFS, MODE_PRIVATE).edit().remove("account").apply();
    }
}
