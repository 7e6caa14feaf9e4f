/*
 * Stand-in for Google Play services' OAuth token source (see common.api.GoogleApiClient). No
 * server is reached: the token for the picked stand-in account and a scope is a stable value
 * made from the two; any other account is refused (IllegalArgumentException).
 */
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.common.AccountChooserActivity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope) throws UserRecoverableAuthException {
        if (accountName == null || !accountName.equals(AccountChooserActivity.getAccount(context))) {
            throw new IllegalArgumentException("unknown account: " + accountName);
        }
        return "standin-google-token-" + UUID.nameUUIDFromBytes((accountName + " " + scope).getBytes(StandardCharsets.UTF_8));
    }
}
