/*
 * Dialog page that signs in silently with Google. It first asks for the GET_ACCOUNTS permission,
 * then reconnects the shared GoogleApiClient. On connection it reads the account name and person
 * id and fetches an OAuth token on a background thread. It then passes the current account's type
 * and name, the user id and the token to the billing callback as "action.login". A denied
 * permission, a cancelled dialog or a token failure goes back a page. A connection failure also
 * clears the current account and opens LoginMainPage.
 */
package com.cyrorel.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.cyrorel.BillingActivity;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.GoogleApiService;
import com.cyrorel.os.EmptyDialogPage;
import com.cyrorel.page.LoginMainPage;
import com.cyrorel.util.DialogUtil;
import com.cyrorel.util.PermissionRequest;

public class GoogleAutoLoginPage extends EmptyDialogPage {

	private static final String TAG = "@CyroRel."+ GoogleAutoLoginPage.class.getSimpleName();
	
	private GoogleApiClient mGoogleApiClient;
	private PermissionRequest permissionRequest;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		permissionRequest = new PermissionRequest(getActivity());
		// The request uses code 10000, and its answer arrives only through
		// onRequestPermissionsResult below.
		permissionRequest.startRequest("android.permission.GET_ACCOUNTS", 10000, new PermissionRequest.Callback() {
			@Override
			public void onCallback(boolean isAllowed) {
				if(isAllowed){
					autoLogin();
				}else{
					getPageManager().backward();
				}
			}
		});
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required, or the permission callback never fires.
        permissionRequest.onResponse(requestCode, permissions, grantResults);
    }

	private void autoLogin(){
		mGoogleApiClient = GoogleApiService.getGoogleApiClient();
		// The callback is set before reconnecting, so the result of the new connection reaches
		// this page; disconnecting first forces a fresh attempt.
		GoogleApiService.setCallback(callback);
		mGoogleApiClient.disconnect();
		mGoogleApiClient.connect();
	}

	private GoogleApiService.Callback callback = new GoogleApiService.Callback() {
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			// A failed connection means no silent login, so the page closes, the stored account is
			// cleared and the full login page opens.
			getPageManager().backward();
			AccountManager.clearCurrentAccount();
			BillingActivity.startPage(LoginMainPage.class);
		}

		@Override
		public void onConnected(Bundle connectionHint) {
			getProfileInformation();
		}
	};
	
	private void getProfileInformation() {
		try {
			// If no current person is available, nothing else runs and the page stays open.
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				final String accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
				Person p = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
				final String userId = p.getId();
				
				Log.d(TAG,"accountName="+accountName);
				Log.d(TAG,"userId="+userId);
				
				AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
					UserRecoverableAuthException userRecoverableAuthException;
					Dialog dialog;

					@Override
					protected void onPreExecute() {
						dialog = DialogUtil.createLoadDialog(getContext());
						// Cancelling the loading dialog cancels the task and leaves the page.
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface d) {
								cancel(true);
								getPageManager().backward();
							}
						});
						dialog.show();
					}

					@Override
					protected String doInBackground(Void... params) {
						String token = null;
						try {
							token = GoogleAuthUtil.getToken(getContext(), accountName, "oauth2:https://www.googleapis.com/auth/plus.login");
							Log.d(TAG,"token received="+(token!=null));
						} catch (UserRecoverableAuthException e) {
							e.printStackTrace();
							// Kept so onPostExecute can launch the recovery intent instead of
							// going back.
							userRecoverableAuthException = e;
						} catch (Exception e) {
							e.printStackTrace();
						}
						return token;
					}

					protected void onPostExecute(String token) {
						dialog.dismiss();
						if(token==null){
							if(userRecoverableAuthException!=null){
								Intent intent = userRecoverableAuthException.getIntent();
								// The recovery screen is started with request code 0.
								getActivity().startActivityForResult(intent, 0);
							}else{
								getPageManager().backward();
							}
						}else{
							// The activity is finished before the result is stored and reported.
							getActivity().finish();
							DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
							// The account is whatever AccountManager currently holds; only the
							// user id and token come from this login.
							DataCache.getInstance().blackDialogAccount.account = AccountManager.getCurrentAccount();
							DataCache.getInstance().blackDialogAccount.userId = userId;
							DataCache.getInstance().blackDialogAccount.token = token;
							BlackDialogAccount tempAccount = DataCache.getInstance().blackDialogAccount;
							String action = "action.login";
							// Order is type, account name, user id, token; the callback receives
							// code 1 with this action.
							String[] data = new String[]{tempAccount.account.getType(),tempAccount.account.getAccount(),tempAccount.userId,tempAccount.token};
							DataCache.getInstance().importParams.billingCallback.onCallback(1, action, data);
						}
					}

				};

				asyncTask.execute();
				
			}			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading the profile leaves the page.
			getPageManager().backward();
		}
	}

}
