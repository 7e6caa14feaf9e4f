/*
 * Dialog page for an interactive Google sign-in. After GET_ACCOUNTS is granted, it connects the
 * shared GoogleApiClient. On the first connection, with isClear false, it clears the default
 * account and reconnects, so the user picks an account through the resolution screen launched with
 * request code 0. A RESULT_OK answer sets isClear, reconnects and finishes the activity. The next
 * onConnected then reads the profile, fetches a token on a background thread, stores a new
 * "type.google" Account as current and in DataCache, and reports "action.login" to the billing
 * callback.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.GoogleApiService;
import com.cyrorel.os.EmptyDialogPage;
import com.cyrorel.os.MyEngine;
import com.cyrorel.util.DialogUtil;
import com.cyrorel.util.PermissionRequest;

public class GoogleLoginPage extends EmptyDialogPage {

	private static final String TAG = "@CyroRel."+ GoogleLoginPage.class.getSimpleName();

    private GoogleApiClient mGoogleApiClient;
    /**
     * False until a request-code-0 result comes back OK. It decides whether onConnected clears the
     * default account or reads the profile, and whether onConnectionFailed opens the resolution
     * screen.
     */
    private boolean isClear;
    private PermissionRequest permissionRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionRequest = new PermissionRequest(getActivity());
        // The answer to this request arrives through onRequestPermissionsResult, which must
        // forward it below.
        permissionRequest.startRequest("android.permission.GET_ACCOUNTS", 10000, new PermissionRequest.Callback() {
            @Override
            public void onCallback(boolean isAllowed) {
                if(isAllowed){
                    login();
                }else{
                    getPageManager().backward();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequest.onResponse(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG,"onActivityResult():requestCode="+requestCode+";resultCode="+resultCode);
        // Request code 0 matches both startResolutionForResult and the recovery intent. Anything
        // else goes back.
        if(requestCode==0&&resultCode==Activity.RESULT_OK){
            // Set before reconnecting, so the next onConnected reads the profile instead of
            // clearing the account again.
            isClear = true;
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
            // The activity is finished right after the reconnect starts; the token step later
            // builds its dialog on MyEngine's activity.
            getActivity().finish();
        }else{
            // A cancelled or otherwise failed result leaves the page.
            getPageManager().backward();
        }
    }

    public void login(){
        mGoogleApiClient = GoogleApiService.getGoogleApiClient();
        // The callback is set before connecting so this page receives the connection result.
        GoogleApiService.setCallback(callback);
        mGoogleApiClient.disconnect();
        mGoogleApiClient.connect();
    }

    private GoogleApiService.Callback callback = new GoogleApiService.Callback() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            if (!connectionResult.hasResolution()) {
                // With no resolution, Play services shows its own error dialog, and the page stays
                // open.
                GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), getActivity(), 0).show();
            } else {
                // Once isClear is true, a failure that has a resolution is ignored, and nothing is
                // shown.
                if (!isClear) {
                    try {
                        Log.d(TAG, "open Google Login UI");
                        connectionResult.startResolutionForResult(getActivity(), 0);
                    } catch (IntentSender.SendIntentException e) {
                        Log.e(TAG, "", e);
                    }
                }
            }
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            if (!isClear) {
                Log.d(TAG,"clear default account");
                // Clearing the default account and reconnecting makes the user choose an account
                // again instead of reusing the previous one.
                Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                mGoogleApiClient.disconnect();
                mGoogleApiClient.connect();
            } else {
                getProfileInformation();
            }
        }
    };

    private void getProfileInformation() {
        try {
            // If no current person is returned, nothing else runs.
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
                Log.d(TAG,"login google success");
                final String userName = Plus.AccountApi.getAccountName(mGoogleApiClient);
                Person p = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                final String userId = p.getId();

                Log.d(TAG,"userName="+userName);
                Log.d(TAG,"userId="+userId);

                AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
                    UserRecoverableAuthException userRecoverableAuthException;
                    Dialog dialog;

                    @Override
                    protected void onPreExecute() {
                        // The dialog and token request use MyEngine's activity, not this page's
                        // activity.
                        dialog = DialogUtil.createLoadDialog(MyEngine.getEngine().getActivity());
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface d) {
                                // Cancelling only stops the task; the page does not navigate.
                                cancel(true);
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        String token = null;
                        try {
                            token = GoogleAuthUtil.getToken(MyEngine.getEngine().getActivity(), userName, "oauth2:https://www.googleapis.com/auth/plus.login");
                            Log.d(TAG, "token received=" + (token != null));
                        } catch (UserRecoverableAuthException e) {
                            e.printStackTrace();
                            userRecoverableAuthException = e;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return token;
                    }

                    protected void onPostExecute(String token) {
                        dialog.dismiss();
                        if (token == null) {
                            if (userRecoverableAuthException != null) {
                                Intent intent = userRecoverableAuthException.getIntent();
                                // Request code 0 routes the answer to onActivityResult. On
                                // RESULT_OK that reconnects with isClear true, reaches this method
                                // again and retries the token. A null token without a recoverable
                                // exception does nothing.
                                getActivity().startActivityForResult(intent, 0);
                            }
                        } else {
                            // A new Account of type "type.google" named after the chosen account
                            // becomes the current account before it is cached.
                            Account account = new Account();
                            account.setAccount(userName);
                            account.setType("type.google");
                            AccountManager.setCurrentAccount(account);
                            DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                            DataCache.getInstance().blackDialogAccount.account = account;
                            DataCache.getInstance().blackDialogAccount.userId = userId;
                            DataCache.getInstance().blackDialogAccount.token = token;
                            BlackDialogAccount tempAccount = DataCache.getInstance().blackDialogAccount;
                            String action = "action.login";
                            // Order is type, account name, user id, token; the callback receives
                            // code 1 with this action.
                            String[] data = new String[]{tempAccount.account.getType(), tempAccount.account.getAccount(), tempAccount.userId, tempAccount.token};
                            DataCache.getInstance().importParams.billingCallback.onCallback(1, action, data);
                        }
                    }
                };

                asyncTask.execute();

            }
        } catch (Exception e) {
            // Failures are only printed, and the page stays where it is.
            e.printStackTrace();
        }
    }

}
