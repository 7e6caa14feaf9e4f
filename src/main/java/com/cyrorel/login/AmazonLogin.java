/*
 * Signs in with Amazon in three chained steps: it authorizes the scopes, then reads the profile,
 * then fetches a token. Each step starts the next from its own listener. OnLoginListener is called
 * only after the token step succeeds, with the e-mail as the user name. A loading dialog is shown
 * once authorization succeeds, and it is dismissed at every later end point. Cancel and error
 * paths are only logged.
 */
package com.cyrorel.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.shared.APIListener;
import com.cyrorel.util.DialogUtil;

public class AmazonLogin {
    private static final String TAG = "@CyroRel." + AmazonLogin.class.getSimpleName();

    /**
     * Requested both in authorize and in getToken.
     */
    private static final String[] APP_SCOPE = {
            "profile",			// profile api
            "postal_code"		// postal_code api
    };
    private AmazonAuthorizationManager mAuthManager;
    private Context context;
    private String userName;
    private String userId;
    private String token;
    private Dialog dialog;
    private Handler handler;
    private OnLoginListener listener;

    public AmazonLogin(Context context){
        this.context = context;
        dialog = DialogUtil.createLoadDialog(getContext());
        // Bound to the main looper so the dialog is shown and dismissed on the UI thread,
        // whichever thread the SDK listeners run on.
        handler = new Handler(Looper.getMainLooper());
    }

    private void showDialog(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    private void dismissDialog(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    private Context getContext(){
        return context;
    }

    public void login(OnLoginListener listener){
        // Each call replaces the listener; a failure before the profile step never reaches it.
        this.listener = listener;
        try {
            Log.d(TAG, "amazon auth start");
            mAuthManager = new AmazonAuthorizationManager(getContext(), Bundle.EMPTY);
            mAuthManager.authorize(APP_SCOPE, Bundle.EMPTY, new AuthorizationListenerImp());
        } catch (IllegalArgumentException e) {
            Toast.makeText(getContext(), "APIKey is incorrect or does not exist.", Toast.LENGTH_LONG).show();
            Log.e(TAG, "Unable to Use Amazon Authorization Manager. APIKey is incorrect or does not exist.", e);
        }
    }

    private class AuthorizationListenerImp implements AuthorizationListener{

        @Override
        public void onSuccess(Bundle response) {
            Log.d(TAG, "amazon auth success");
            // Shown only after authorization; the profile or token listener dismisses it.
            showDialog();
            mAuthManager.getProfile(new ProfileListener());
        }

        @Override
        public void onCancel(Bundle cause) {
            Log.d(TAG, "amazon auth cancel");
        }

        @Override
        public void onError(AuthError ae) {
            Log.d(TAG, "amazon auth error");
        }
    }

    private class ProfileListener implements APIListener {

        @Override
        public void onSuccess(Bundle response) {
            Bundle profile = response.getBundle(AuthzConstants.BUNDLE_KEY.PROFILE.val);
            if (profile != null) {
                Log.d(TAG, "amazon auth get profile success");
                // The user name is the profile's e-mail value.
                userName = profile.getString(AuthzConstants.PROFILE_KEY.EMAIL.val);
                userId = profile.getString(AuthzConstants.PROFILE_KEY.USER_ID.val);
                Log.d(TAG, "amazon userName=" + userName);
                Log.d(TAG, "amazon userId=" + userId);
                mAuthManager.getToken(APP_SCOPE, new TokenListener());
            } else {
                // With no profile bundle the chain stops here: the dialog closes and the listener
                // is not called.
                dismissDialog();
                Log.d(TAG, "amazon get profile retrieving");
            }
        }

        @Override
        public void onError(AuthError ae) {
            Log.d(TAG, "amazon get profile error");
            dismissDialog();
        }

    }

    private class TokenListener implements APIListener {

        @Override
        public void onSuccess(Bundle response) {
            Log.d(TAG, "amazon auth get token success");
            // The token may be null, yet the listener still receives success true.
            token = response.getString(AuthzConstants.BUNDLE_KEY.TOKEN.val);
            Log.d(TAG, "amazon token received=" + (token != null));
            dismissDialog();
            if(listener!=null){
                listener.onLoginResult(true,userName,userId,token);
            }
        }

        @Override
        public void onError(AuthError ae) {
            dismissDialog();
            Log.d(TAG, "amazon auth get token error");
        }

    }

    /**
     * In the shown code it is only called with success set to true.
     */
    public interface OnLoginListener{
        public void onLoginResult(boolean success,String userName,String userId,String token);
    }

}
