package com.cyrorel.google;

import android.os.Bundle;

import com.cyrorel.os.MyEngine;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The one Google API client the Google login pages share. Its connection results go to the
 * Callback set last, so each page sets its own before it connects.
 */
public class GoogleApiService {

	private static GoogleApiClient googleApiClient;
	private static Callback callback;

	/**
	 * Built on first use from the engine's context, so a BillingService entry must have run.
	 */
	public static synchronized GoogleApiClient getGoogleApiClient() {
		if (googleApiClient == null) {
			ClientListener listener = new ClientListener();
			googleApiClient = new GoogleApiClient.Builder(MyEngine.getEngine().getContext())
					.addConnectionCallbacks(listener)
					.addOnConnectionFailedListener(listener)
					.build();
		}
		return googleApiClient;
	}

	public static synchronized void setCallback(Callback callback) {
		GoogleApiService.callback = callback;
	}

	private static synchronized Callback getCallback() {
		return callback;
	}

	public interface Callback {
		public void onConnectionFailed(ConnectionResult connectionResult);

		public void onConnected(Bundle connectionHint);
	}

	private static class ClientListener implements GoogleApiClient.ConnectionCallbacks,
			GoogleApiClient.OnConnectionFailedListener {
		@Override
		public void onConnected(Bundle connectionHint) {
			Callback current = getCallback();
			if (current != null) {
				current.onConnected(connectionHint);
			}
		}

		@Override
		public void onConnectionFailed(ConnectionResult result) {
			Callback current = getCallback();
			if (current != null) {
				current.onConnectionFailed(result);
			}
		}
	}
}
