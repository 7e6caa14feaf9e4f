/*
 * Offers the ways to sign in: random guest registration, the login and registration pages, and
 * optional third-party sign-ins gated by BillingFunction flags. Each successful path sets the
 * account in AccountManager, finishes the activity, stores a fresh BlackDialogAccount in DataCache
 * and starts BlackDialogPage. Random registration reuses a stored random account or sends a
 * session through HttpApp, whose reply arrives in onHttpResult. Lifecycle and activity-result
 * calls are forwarded to the sign-in helpers that need them, and the close button and back key
 * report code 0 to the billing callback.
 */
package com.cyrorel.page;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingFunction;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.login.AmazonLogin;
import com.cyrorel.login.FacebookLogin;
import com.cyrorel.login.GoogleLoginPage;
import com.cyrorel.login.VKLogin;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.session.RegisterRandomSession;
import com.cyrorel.session.abroad.RegisterRandomSessionAbroad;
import com.cyrorel.session.response.RegisterRandomResponse;
import com.cyrorel.util.AlertUtil;
import com.cyrorel.util.GoogleAdId;
import com.cyrorel.util.ResUtil;

public class LoginMainPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {
	private static final String TAG = "@CyroRel." + LoginMainPage.class.getSimpleName();
	
	private View buttonClose;
	/**
	 * Counts version-button clicks; clicks one to three raise it from 0 to 3, and the fourth shows
	 * the version alert and resets it to 0.
	 */
	private int buttonVersionClickCount;
	private View buttonVersion;
	private View buttonRandomRegister;
	private View buttonLogin;
	private View buttonRegister;
	private View buttonFacebook;
	private View buttonGoogle;
	private View buttonAmazon;
	private View buttonVK;
	private FacebookLogin facebookLogin;
	private VKLogin vkLogin;
	private HttpApp httpApp;
	/**
	 * Kept so onHttpResult can recognise the random-registration reply by comparing sessions.
	 */
	private HttpSession registerRandomSession;
	
	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_login_main_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		buttonClose.setOnClickListener(this);
		buttonVersion = findViewById(ResUtil.getViewId("cyrorel_login_main_button_version"));
		buttonVersion.setOnClickListener(this);
		buttonRandomRegister = findViewById(ResUtil.getViewId("cyrorel_login_main_button_random_register"));
		buttonRandomRegister.setOnClickListener(this);
		buttonLogin = findViewById(ResUtil.getViewId("cyrorel_login_main_button_login"));
		buttonLogin.setOnClickListener(this);
		buttonRegister = findViewById(ResUtil.getViewId("cyrorel_login_main_button_register"));
		buttonRegister.setOnClickListener(this);
		
		// Optional buttons and helpers are wired only when their flag is on; the lifecycle
		// forwards and click branches test the same flags first, so an unset flag means the null
		// helper is never called.
		if (BillingFunction.isLoginFacebook()) {
			buttonFacebook = findViewById(ResUtil.getViewId("cyrorel_login_main_button_facebook"));
			buttonFacebook.setOnClickListener(this);
			facebookLogin = new FacebookLogin(getContext());
		}
		if (BillingFunction.isLoginGoogle()) {
			buttonGoogle = findViewById(ResUtil.getViewId("cyrorel_login_main_button_google"));
			buttonGoogle.setOnClickListener(this);
		}
		if (BillingFunction.isLoginVK()) {
			buttonVK = findViewById(ResUtil.getViewId("cyrorel_login_main_button_vk"));
			buttonVK.setOnClickListener(this);
			vkLogin = new VKLogin(getContext());
		}
		if (BillingFunction.isLoginAmazon()) {
			buttonAmazon = findViewById(ResUtil.getViewId("cyrorel_login_main_button_amazon"));
			buttonAmazon.setOnClickListener(this);
		}
		
		// One HttpApp delivers every response of this page to onHttpResult.
		httpApp = new HttpApp(getContext());
		httpApp.setOnHttpResultListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (BillingFunction.isLoginVK()) {
			vkLogin.onResume();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (BillingFunction.isLoginVK()) {
			vkLogin.onDestroy();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		Log.d(TAG, "onActivityResult:requestCode=" + requestCode + ";" + "resultCode=" + resultCode);
		
		if (BillingFunction.isLoginFacebook()) {
			// Forwarding the activity result lets the sign-in helpers complete flows that ran in
			// another activity.
			facebookLogin.onActivityResult(requestCode, resultCode, data);
		}
		if (BillingFunction.isLoginVK()) {
			vkLogin.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back, like the close button, reports code 0 with "action.login" to the caller.
		getActivity().finish();
		
		String action = "action.login";
		String[] msg = null;
		DataCache.getInstance().importParams.billingCallback.onCallback(0, action, msg);
	};

	@Override
	public void onClick(View v) {
		if (v.equals(buttonClose)) {
			getActivity().finish();
			DataCache.getInstance().importParams.billingCallback.onCallback(0, "action.login", null);
		} else if (v.equals(buttonVersion)) {
			if (buttonVersionClickCount < 3) {
				buttonVersionClickCount++;
			} else {
				buttonVersionClickCount = 0;
				AlertUtil.show(getContext(), "version: 2015.11.18.2");
			}
		} else if (v.equals(buttonRandomRegister)) {
			// A random account already saved on the device is reused directly; a new one is
			// requested from the server only when none exists.
			Account account = AccountManager.getRandomAccount();
			if (account == null) {
				// One billing version sends the registration request at once; any other first
				// waits for the advertising-ID helper to complete, then sends the abroad variant.
				if (DataCache.getInstance().billingVersion == BillingVersion.SNAIL) {
					registerRandomSession = new RegisterRandomSession();
					httpApp.request(registerRandomSession);
				} else {
					new GoogleAdId(getContext(), new GoogleAdId.OnCompleteListener() {
						@Override
						public void onComplete() {
							registerRandomSession = new RegisterRandomSessionAbroad();
							httpApp.request(registerRandomSession);
						}
					});
				}
			} else {
				// The stored random account becomes active and reaches the next page through
				// DataCache, set before the page starts.
				AccountManager.setAccount(account);
				
				getActivity().finish();
				DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
				DataCache.getInstance().blackDialogAccount.account = account;
				BillingActivity.startPage(BlackDialogPage.class);
			}
		} else if (v.equals(buttonLogin)) {
			getPageManager().forward(LoginPage.class);
		} else if (v.equals(buttonRegister)) {
			getPageManager().forward(RegisterPage.class);
		} else if (BillingFunction.isLoginFacebook() && v.equals(buttonFacebook)) {
			// On success the third-party account becomes the current account and is passed with
			// its user id and token to the next page; on failure nothing happens and this page
			// stays open.
			facebookLogin.login(new FacebookLogin.OnLoginListener() {
				@Override
				public void onLoginResult(boolean isSuccess, String account, String userId, String token) {
					if (isSuccess) {
						Account finalAccount = new Account();
						finalAccount.setType("type.facebook");
						finalAccount.setAccount(account);
						AccountManager.setCurrentAccount(finalAccount);
						
						getActivity().finish();
						DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
						DataCache.getInstance().blackDialogAccount.account = finalAccount;
						DataCache.getInstance().blackDialogAccount.userId = userId;
						DataCache.getInstance().blackDialogAccount.token = token;
						BillingActivity.startPage(BlackDialogPage.class);
					}
				}
			});
		} else if (BillingFunction.isLoginGoogle() && v.equals(buttonGoogle)) {
			getPageManager().forward(GoogleLoginPage.class);
		} else if (BillingFunction.isLoginAmazon() && v.equals(buttonAmazon)) {
			// Unlike the other sign-in helpers, this one is created afresh on each click rather
			// than in onCreate.
			AmazonLogin amazonLogin =  new AmazonLogin(getContext());
			amazonLogin.login(new AmazonLogin.OnLoginListener() {
				@Override
				public void onLoginResult(boolean isSuccess, String account, String userId, String token) {
					if (isSuccess) {
						Account finalAccount = new Account();
						finalAccount.setType("type.amazon");
						finalAccount.setAccount(account);
						AccountManager.setCurrentAccount(finalAccount);
						
						getActivity().finish();
						DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
						DataCache.getInstance().blackDialogAccount.account = finalAccount;
						DataCache.getInstance().blackDialogAccount.userId = userId;
						DataCache.getInstance().blackDialogAccount.token = token;
						BillingActivity.startPage(BlackDialogPage.class);
					}
				}
			});
		} else if (BillingFunction.isLoginVK() && v.equals(buttonVK)) {
			vkLogin.login(new VKLogin.OnLoginListener() {
				@Override
				public void onLoginResult(boolean isSuccess, String account, String userId, String token, String secret) {
					if (isSuccess) {
						Account finalAccount = new Account();
						finalAccount.setType("type.vk");
						finalAccount.setAccount(account);
						AccountManager.setCurrentAccount(finalAccount);
						
						getActivity().finish();
						DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
						DataCache.getInstance().blackDialogAccount.account = finalAccount;
						DataCache.getInstance().blackDialogAccount.userId = userId;
						DataCache.getInstance().blackDialogAccount.token = token;
						// This flow alone also hands over the secret returned by its helper.
						DataCache.getInstance().blackDialogAccount.secret = secret;
						BillingActivity.startPage(BlackDialogPage.class);
					}
				}
			});
		}
	}

	@Override
	public void onHttpResult(HttpResult httpResult) {
		// Failed requests and replies to other sessions are ignored without any feedback to the
		// user.
		if (httpResult.isSuccess()) {
			HttpSession httpSession = httpResult.getHttpSession();
			String responseString = (String) httpSession.getResponseData();
			if (httpSession.equals(registerRandomSession)) {
				RegisterRandomResponse response = new RegisterRandomResponse(responseString);
				// Code 1 marks a successful registration; any other code shows the server's
				// message as a short toast and leaves the page open.
				if (response.getCode() == 1) {
					String account = response.getAccount();
					String pwd = response.getPwd();
					
					Account finalAccount = new Account();
					finalAccount.setType("type.random");
					finalAccount.setAccount(account);
					finalAccount.setPwd(pwd);
					finalAccount.setAid(response.getAid());
					// Saved as the random account, so the next random-register click reuses it
					// instead of registering again.
					AccountManager.setRandomAccount(finalAccount);
					
					getActivity().finish();
					DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
					DataCache.getInstance().blackDialogAccount.account = finalAccount;
					// The value "1" marks this hand-off as coming from a fresh registration rather
					// than a reused account.
					DataCache.getInstance().blackDialogAccount.isRegister = "1";
					BillingActivity.startPage(BlackDialogPage.class);
				} else {
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
