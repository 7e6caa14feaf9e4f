/*
 * Uses the same permission gate as the account-switch page, then tries to sign in again with the
 * stored current account. With no account, the main login page opens. Facebook, Amazon and VK
 * accounts are re-checked through their helper classes, Google accounts go to their own page, and
 * any other type goes straight to BlackDialogPage. Each success path puts the account and any user
 * id, token and secret into DataCache.blackDialogAccount before starting BlackDialogPage, and
 * provider failures fall back to LoginMainPage.
 */
package com.cyrorel.login;

import android.os.Bundle;
import android.util.Log;

import com.cyrorel.BillingActivity;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.EmptyDialogPage;
import com.cyrorel.page.BlackDialogPage;
import com.cyrorel.page.LoginMainPage;
import com.cyrorel.util.PermissionRequest;

public class LoginLogicPage extends EmptyDialogPage {

	private static final String TAG = "@CyroRel." + LoginLogicPage.class.getSimpleName();

	private PermissionRequest permissionRequest;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		permissionRequest = new PermissionRequest(getActivity());
		// The grant result comes back through onRequestPermissionsResult below. The callback
		// closes this page whatever the answer and runs login() only when the permission is
		// allowed.
		permissionRequest.startRequest("android.permission.READ_EXTERNAL_STORAGE", 10000, new PermissionRequest.Callback() {
			@Override
			public void onCallback(boolean isAllowed) {
				getPageManager().backward();
				if(isAllowed){
					login();
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionRequest.onResponse(requestCode, permissions, grantResults);
	}
	
	/**
	 * 初始化登录页面
	 */
	public void login() {
		
		// Accounts are initialised before getCurrentAccount() is read; a null result means no
		// saved account, which sends the user to the main login page.
		AccountManager.initAccountManager();
		
		final Account currentAccount = AccountManager.getCurrentAccount();
		
		if(currentAccount == null){
			
			Log.d(TAG, "current account is null");
			
			//跳转到登录主界面
			BillingActivity.startPage(LoginMainPage.class);
		}else{
			
			// Type strings are matched exactly, and getType() returning null would throw here
			// before any branch is chosen.
			if (currentAccount.getType().equals("type.facebook")) {
				
				Log.d(TAG, "current account is facebook");
				
				FacebookLogin facebookLogin = new FacebookLogin(getContext());
				// The result arrives in a callback, which is why currentAccount is final: the
				// listener captures it to store in the cache.
				facebookLogin.autoLogin(new FacebookLogin.OnLoginListener() {
					@Override
					public void onLoginResult(boolean isSuccess, String userName, String userId, String token) {
						
						Log.d(TAG, "isSuccess=" + isSuccess);
						Log.d(TAG, "userId=" + userId);
						
						if(isSuccess){
							// A new BlackDialogAccount replaces any earlier one in the shared
							// singleton before being filled with the account and the Facebook user
							// id and token.
							DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
							DataCache.getInstance().blackDialogAccount.account = currentAccount;
							DataCache.getInstance().blackDialogAccount.userId = userId;
							DataCache.getInstance().blackDialogAccount.token = token;
							
							BillingActivity.startPage(BlackDialogPage.class);
						}else{
							BillingActivity.startPage(LoginMainPage.class);
						}
					}
				});
			}else if (currentAccount.getType().equals("type.google")) {
				
				Log.d(TAG, "current account is google");
				
				//直接加载google自己的login
				BillingActivity.startPage(GoogleAutoLoginPage.class);
			}else if(AccountManager.getCurrentAccount().getType().equals("type.amazon")){
				
				Log.d(TAG, "current account is amazon");
				
				AmazonLogin amazonLogin = new AmazonLogin(getContext());
				// Amazon goes through login() rather than an autoLogin(), and on success fills the
				// same three cache fields as Facebook.
				amazonLogin.login(new AmazonLogin.OnLoginListener() {
					@Override
					public void onLoginResult(boolean isSuccess, String userName, String userId, String token) {
						
						Log.d(TAG, "isSuccess=" + isSuccess);
						Log.d(TAG, "userId=" + userId);
						
						if(isSuccess){
							DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
							DataCache.getInstance().blackDialogAccount.account = currentAccount;
							DataCache.getInstance().blackDialogAccount.userId = userId;
							DataCache.getInstance().blackDialogAccount.token = token;
							
							BillingActivity.startPage(BlackDialogPage.class);
						}else{
							//发生不明原因,跳转到登录主界面
							BillingActivity.startPage(LoginMainPage.class);
						}
					}
				});
			}else if(currentAccount.getType().equals("type.vk")){
				
				Log.d(TAG, "current account is vk");
				
				VKLogin vkLogin = new VKLogin(getContext());
				// VKLogin.autoLogin answers at once from the token already held by the VK SDK, and
				// no network call is made on this path.
				vkLogin.autoLogin(new VKLogin.OnLoginListener() {
					
					@Override
					public void onLoginResult(boolean isSuccess, String userName,
							String userId, String token, String secret) {
						
						Log.d(TAG, "isSuccess=" + isSuccess);
						Log.d(TAG, "userId=" + userId);
						
						if(isSuccess){
							DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
							DataCache.getInstance().blackDialogAccount.account = currentAccount;
							DataCache.getInstance().blackDialogAccount.userId = userId;
							DataCache.getInstance().blackDialogAccount.token = token;
							// Only the VK path also stores a secret, because VK's listener is the
							// only one here that returns one.
							DataCache.getInstance().blackDialogAccount.secret = secret;

							BillingActivity.startPage(BlackDialogPage.class);
						}else{
							BillingActivity.startPage(LoginMainPage.class);
						}
					}
				});
			}else {
				
				// Any other account type skips provider checks: only the account is cached, and
				// userId, token and secret are not set by this code.
				DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
				DataCache.getInstance().blackDialogAccount.account = currentAccount;
				BillingActivity.startPage(BlackDialogPage.class);
			}
			
		}
	}

}
