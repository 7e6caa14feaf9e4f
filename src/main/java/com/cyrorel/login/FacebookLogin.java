/*
 * Wraps Facebook login for a caller that receives results through OnLoginListener. The constructor
 * initializes the SDK and registers one callback with the shared LoginManager. The host activity
 * must forward onActivityResult, or that callback never runs. autoLogin reuses a cached access
 * token or waits for the next token change. login logs out first and then asks for read
 * permissions, and on success a Graph "me" request fills in the user name.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.cyrorel.data.AccountManager;
import com.cyrorel.util.DialogUtil;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLogin {

    private static final String TAG = "@CyroRel." + FacebookLogin.class.getSimpleName();

    private CallbackManager callbackManager;
    private Context context;
    private OnLoginListener listener;

    public FacebookLogin(Context context){
        this.context = context;
        // The SDK is initialized before the callback manager is created and registered.
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Field initializers run before the constructor body, so callback is already assigned when
        // it is registered here.
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // The host activity has to pass its results through here, because the login result reaches
        // callback only this way.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private Context getContext(){
        return context;
    }

    public void autoLogin(OnLoginListener listener){
        this.listener = listener;
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With a cached token, success is reported at once, with a null user name.
        if(accessToken!=null){
            String userId = accessToken.getUserId();
            String token = accessToken.getToken();
            if(listener!=null){
                listener.onLoginResult(true,null,userId,token);
            }
        }else{
            // The tracker is not kept anywhere. It reports the first token change, as success if a
            // token now exists or failure if not, then stops, so only one result is sent.
            new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    // Reads the current token rather than the currentAccessToken argument.
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if(accessToken!=null){
                        String userId = accessToken.getUserId();
                        String token = accessToken.getToken();
                        if(FacebookLogin.this.listener!=null){
                            FacebookLogin.this.listener.onLoginResult(true,null,userId,token);
                        }
                    }else{
                        if(FacebookLogin.this.listener!=null){
                            FacebookLogin.this.listener.onLoginResult(false,null,null,null);
                        }
                    }
                    this.stopTracking();
                }
            };
        }
    }

    public void login(OnLoginListener listener){
        this.listener = listener;
        // Clearing the stored account and logging out first makes the permission request start
        // without a previous session.
        AccountManager.clearCurrentAccount();
        LoginManager.getInstance().logOut();
        // The context must be an Activity, or the cast throws.
        LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(),
                Arrays.asList("public_profile", "user_status"));
    }

    private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            final AccessToken accessToken = loginResult.getAccessToken();
            final String token = accessToken.getToken();
            final String userId = accessToken.getUserId();
            Log.d(TAG, "login facebook success");
            Log.d(TAG, "userId=" + userId);
            Log.d(TAG, "token received=" + (token != null));
            // The loading dialog covers only the asynchronous Graph request, and it is dismissed
            // in its completion handler.
            final Dialog dialog = DialogUtil.createLoadDialog(getContext());
            dialog.show();
            GraphRequest request = GraphRequest.newMeRequest(accessToken,new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    dialog.dismiss();
                    // If the name cannot be read, for example when object is null or has no "name"
                    // key, the exception is swallowed and success is still reported with an empty
                    // user name.
                    String userName = "";
                    try {
                        userName = object.getString("name");
                        Log.d(TAG,"userName="+userName);
                    } catch (Exception e) {
                    }
                    if(listener!=null){
                        listener.onLoginResult(true,userName,userId,token);
                    }
                }
            });
            request.executeAsync();
        }

        @Override
        public void onCancel() {
            // Cancel and error only log; the listener is not called.
            Log.d(TAG, "login facebook cancel");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, "login facebook error");
            Log.w(TAG, error);
        }
    };

    public interface OnLoginListener{
        public void onLoginResult(boolean success,String userName,String userId,String token);
    }

}
