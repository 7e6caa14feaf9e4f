/*
 * Wraps the VK Android SDK for sign-in. The constructor attaches VKUIHelper to the Activity,
 * initialises the SDK with an app id from resources and this instance's sdkListener, and logs the
 * app's certificate fingerprint. autoLogin reports synchronously from a token the SDK already
 * holds. login stores the listener and starts authorisation; the answer then arrives in
 * sdkListener.onReceiveNewToken, which fetches the user's name with users.get before calling that
 * listener. onResume, onDestroy and onActivityResult pass Activity events on to VKUIHelper.
 */
package com.cyrorel.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyrorel.os.MyEngine;
import com.cyrorel.util.DialogUtil;
import com.cyrorel.util.ResUtil;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.dialogs.VKCaptchaDialog;
import com.vk.sdk.util.VKUtil;

import org.json.JSONException;

public class VKLogin {

	private static final String TAG = "@CyroRel." + VKLogin.class.getSimpleName();
	
	/**
	 * This scope is requested by every authorize call, both from login() and when onTokenExpired
	 * re-authorises.
	 */
	private static final String[] sMyScope = new String[]{
	            "friends",
	            "wall",
	            "photos",
	            "nohttps"
	    };
	
	private Context context;
	
	private Context getContext(){
		return context;
	}
	
	@SuppressWarnings("deprecation")
	public VKLogin(Context context){
		this.context = context;

		// The cast requires the Context passed in to be an Activity, or a ClassCastException is
		// thrown here; later VKUIHelper and captcha-dialog calls repeat the same cast.
		VKUIHelper.onCreate((Activity) getContext());
		
		String vkAppId = ResUtil.getString("vk_app_id");
		
		Log.d(TAG, "vkAppId=" + vkAppId);
		
        // sdkListener is a field initialiser, which Java runs before the constructor body, so it
        // is already non-null when passed here.
        VKSdk.initialize(sdkListener, vkAppId);
        
        // Element 0 is the first signing certificate's fingerprint, taken for the engine
        // activity's package name; an empty array would throw here.
        String[] fingerprints = VKUtil.getCertificateFingerprint(getContext(), MyEngine.getEngine().getActivity().getPackageName());
        
        Log.d(TAG, "Fingerprint=" + fingerprints[0]);
	}
	
	public void onResume(){
		VKUIHelper.onResume((Activity) getContext());
	}
	
	public void onDestroy(){
		VKUIHelper.onDestroy((Activity) getContext());
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		VKUIHelper.onActivityResult((Activity) getContext(), requestCode, resultCode, data);
	}
	
	/**
	 * Receives every SDK authorisation event for this instance, but only onReceiveNewToken
	 * produces a login result for the listener.
	 */
	private final VKSdkListener sdkListener = new VKSdkListener() {
        @Override
        public void onCaptchaError(VKError captchaError) {
        	Log.d(TAG, "onCaptchaError----" + "---" + captchaError.toString());
            new VKCaptchaDialog(captchaError).show((Activity) getContext());
        }

        @Override
        public void onTokenExpired(VKAccessToken expiredToken) {
        	Log.d(TAG, "VKAccessToken----" + "---" + expiredToken.toString());
            // An expired token triggers a fresh authorisation with the same scope, using the
            // one-argument form rather than the three-argument call in login().
            VKSdk.authorize(sMyScope);
        }

        @Override
        public void onAccessDenied(VKError authorizationError) {
        	Log.d(TAG, "onAccessDenied----" + "---" + authorizationError.toString());
        }

        @Override
        public void onReceiveNewToken(VKAccessToken newToken) {
            // The token is handed back to the SDK with the flag true, then its user id, access
            // token and secret are captured for the listener.
            VKSdk.setAccessToken(newToken, true);
            
            final String userId = newToken.userId;
    		final String token = newToken.accessToken;
    		final String secret = newToken.secret;
    		
    		Log.d(TAG, "login vk success");
    		Log.d(TAG, "userId=" + userId);
    		
    		// A loading dialog covers the profile request and is dismissed in onComplete, onError
    		// and attemptFailed.
    		final Dialog dialog = DialogUtil.createLoadDialog(getContext());
    		dialog.show();
    		
    		// users.get with no user ids returns the signed-in user, so element 0 of the
    		// "response" array is read below.
    		VKRequest request = VKApi.users().get(VKParameters.from("fields", "id,first_name,last_name,sex"));
            request.secure = true;
            request.useSystemLanguage = false;
            long reqv = request.registerObject();
            request = VKRequest.getRegisteredRequest(reqv);
            request.unregisterObject();
            request.executeWithListener(new VKRequest.VKRequestListener() {
            
                @Override
                public void onComplete(VKResponse response) {
                	dialog.dismiss();
                	
                	// The name defaults to empty, so a malformed response still reports success.
                	// For example, last_name "Smith" and first_name "Anna" give "SmithAnna", with
                	// no space between them.
                	String name = "";
                	try {
                		Log.d(TAG, response.json.getJSONArray("response").toString());
						String first_name = response.json.getJSONArray("response").getJSONObject(0).getString("first_name");
						String last_name = response.json.getJSONArray("response").getJSONObject(0).getString("last_name");
						name = last_name + first_name;
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
                	
                	// The listener is the one saved by the latest login(); it is null if this
                	// instance has only used autoLogin.
                	if(listener != null){
						listener.onLoginResult(true, name, userId, token, secret);
					}
                }
                
                @Override
                public void onError(VKError error) {
                	dialog.dismiss();
                	if(listener != null){
						// A failed profile fetch reports failure with every value null, even
						// though a token was already received.
						listener.onLoginResult(false, null, null, null, null);
					}
                }
                
                @Override
                public void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
                }
                
                @Override
                public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                	// attemptFailed only hides the dialog and does not notify the listener.
                	dialog.dismiss();
                }
            });
        }

        @Override
        public void onAcceptUserToken(VKAccessToken token) {
        	Log.d(TAG, "onAcceptUserToken" + token.toString());
        }
    };
    
    /**
     * Answers immediately: success with a null name when the SDK holds a token, otherwise failure.
     * It does not touch the listener field that login() uses.
     */
    public void autoLogin(OnLoginListener listener){
    	
    	if(VKSdk.getAccessToken() != null){
    		final String userId = VKSdk.getAccessToken().userId;
    		final String token = VKSdk.getAccessToken().accessToken;
    		final String secret = VKSdk.getAccessToken().secret;
    		
    		if(listener != null){
    			listener.onLoginResult(true, null, userId, token, secret);
    		}
    	}else{
    		
    		if(listener != null){
				listener.onLoginResult(false, null, null, null, null);
			}
    	}
    }
    
    /**
     * Set by login() and read by the sdkListener callbacks; each later login() call replaces it.
     */
    private OnLoginListener listener;
    
    public void login(OnLoginListener listener){
    	
    	this.listener = listener;
    	
    	VKSdk.authorize(sMyScope, true, false);
    }
	
	/**
	 * userName is null from autoLogin and on failure, and empty when the profile response could
	 * not be parsed.
	 */
	public interface OnLoginListener{
		public void onLoginResult(boolean isSuccess, String userName, String userId, String token, String secret);
	}
}
