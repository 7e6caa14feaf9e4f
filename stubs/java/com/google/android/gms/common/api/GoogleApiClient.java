/*
 * Stand-in for the Google Play services API client with Google+ sign-in (play-services common,
 * plus, auth), which this build cannot have. No Play services app or server is reached.
 * The signed-in account is the stand-in account picked on AccountChooserActivity (a stand-in
 * account chooser); it is kept in the app's shared preferences ("standin.gms") until
 * Plus.AccountApi.clearDefaultAccount. connect() answers once, on the main thread, through the
 * builder's listeners, unless disconnect() or another connect() comes first: onConnected when an
 * account is picked, else onConnectionFailed with SIGN_IN_REQUIRED and a resolution that opens
 * the chooser, whose activity result is RESULT_OK. Tests can make connect fail with
 * SERVICE_MISSING (no resolution), or the chooser answer RESULT_CANCELED.
 * Test flags: GoogleApiClient.fail, GoogleApiClient.cancel (public static; set only by tests).
 * Manifest: com.google.android.gms.common.AccountChooserActivity must be declared.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.AccountChooserActivity;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    /** Set only by tests: connecting fails (Play services missing). */
    public static volatile boolean fail;
    /** Set only by tests: the account chooser is cancelled. */
    public static volatile boolean cancel;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener connectionFailedListener;
    private boolean connected;
    private int attempt;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        connectionCallbacks = builder.connectionCallbacks;
        connectionFailedListener = builder.connectionFailedListener;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        final int thisAttempt = ++attempt;
        handler.post(() -> {
            if (thisAttempt != attempt) {
                return;
            }
            if (fail) {
                connectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));
            } else if (AccountChooserActivity.getAccount(context) == null) {
                connectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                        new Intent(context, AccountChooserActivity.class)));
            } else {
                connected = true;
                connectionCallbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        attempt++;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener connectionFailedListener;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            connectionFailedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
