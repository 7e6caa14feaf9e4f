/*
 * Runs the account registration dialog, which offers a mobile-number form and a username form;
 * only the SNAIL billing version shows both, and every other version gets the username form alone.
 * onCreate wires the views and one HttpApp, and every request result comes back to onHttpResult.
 * onHttpResult tells the requests apart by comparing the finished session with the session fields
 * saved when each request was sent. onClick validates input and fills accountString and pwdString
 * before sending, while showState may request a generated account name, which is cached in the
 * static userName. A successful registration stores the account with AccountManager, finishes the
 * activity and opens BlackDialogPage.
 */
package com.cyrorel.page;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.page.view.MyOneDialog;
import com.cyrorel.session.RegisterCommonSession;
import com.cyrorel.session.RegisterMoblieSendSession;
import com.cyrorel.session.RegisterMoblieSession;
import com.cyrorel.session.RegisterSquenceSession;
import com.cyrorel.session.abroad.RegisterCommonSessionAbroad;
import com.cyrorel.session.abroad.RegisterSquenceSessionAbroad;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.RegisterSquenceResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.ButtonCountDown;
import com.cyrorel.util.GoogleAdId;
import com.cyrorel.util.ResUtil;
import com.cyrorel.util.TextViewSpan;

public class RegisterPage extends AbstractDialogPage implements
		View.OnClickListener, OnHttpResultListener {

	/**
	 * Static, so a generated account name outlives this page instance: showState reuses it instead
	 * of requesting a new one, onClick skips the local account check when the typed name equals
	 * it, and it is cleared after that name registers successfully.
	 */
	private static String userName;

	private View buttonClose;
	private View buttonBack;

	private EditText inputUsernameAccount;
	private EditText inputUsernamePwd;
	private View buttonDelete;

	private View buttonRegister;
	private TextView buttonProtocol;

	private Button buttonMobileCaptcha;
	private EditText inputMobileAccount;
	private EditText inputMobileCaptcha;
	private EditText inputMobilePwd;
	private ButtonCountDown buttonCountDown;
	private View buttonSelectMobile;
	private View layoutMobile;

	private View buttonSelectUsername;
	private View layoutUsername;

	/**
	 * The field starts at 0, but onCreate switches it to 1 for every version other than SNAIL. The
	 * register click reads it to choose which form's fields to submit.
	 */
	private int state; // 0为手机注册，1为用户名注册

	/**
	 * The register click (and the captcha button) sets these, and onHttpResult reads them again to
	 * build the stored Account, so they must still hold the submitted values when the response
	 * arrives.
	 */
	private String accountString;
	private String pwdString;

	private HttpApp httpApp;

	/**
	 * onHttpResult matches a finished session with equals against these fields, so each field must
	 * hold the session that was actually sent; a newer request of the same kind replaces it.
	 */
	private HttpSession registerSquenceSession;
	private HttpSession registerCommonSession;

	private RegisterMoblieSendSession registerMoblieSendSession;
	private RegisterMoblieSession registerMoblieSession;

	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_register_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		buttonBack = findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
		buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		buttonBack.setOnClickListener(this);
		buttonClose.setOnClickListener(this);

		buttonSelectMobile = findViewById(ResUtil.getViewId("cyrorel_register_button_select_mobile"));
		buttonSelectUsername = findViewById(ResUtil.getViewId("cyrorel_register_button_select_username"));
		layoutMobile = findViewById(ResUtil.getViewId("cyrorel_register_layout_mobile"));
		layoutUsername = findViewById(ResUtil.getViewId("cyrorel_register_layout_username"));
		buttonSelectMobile.setOnClickListener(this);
		buttonSelectUsername.setOnClickListener(this);

		// mobile
		inputMobileAccount = (EditText) findViewById(ResUtil.getViewId("cyrorel_register_input_mobile_account"));
		inputMobileCaptcha = (EditText) findViewById(ResUtil.getViewId("cyrorel_register_input_mobile_captcha"));
		buttonMobileCaptcha = (Button) findViewById(ResUtil.getViewId("cyrorel_register_button_captcha"));
		inputMobilePwd = (EditText) findViewById(ResUtil.getViewId("cyrorel_register_input_mobile_pwd"));

		buttonCountDown = new ButtonCountDown(buttonMobileCaptcha);

		buttonMobileCaptcha.setOnClickListener(this);

		// username
		inputUsernameAccount = (EditText) findViewById(ResUtil.getViewId("cyrorel_register_input_username_account"));
		inputUsernamePwd = (EditText) findViewById(ResUtil.getViewId("cyrorel_register_input_username_pwd"));
		inputUsernamePwd.setTypeface(Typeface.SANS_SERIF);
		buttonDelete = findViewById(ResUtil.getViewId("cyrorel_register_input_username_button_delete"));
		buttonDelete.setOnClickListener(this);

		// common
		buttonProtocol = (TextView) findViewById(ResUtil.getViewId("cyrorel_register_button_protocol"));

		// Clearing first lets the appends below build the text from nothing; the span part becomes
		// tappable only because of the setMovementMethod call further down.
		buttonProtocol.setText("");
		buttonProtocol.append(ResUtil.getString("cyrorel_register_protocol_text1"));
		// Tapping this span opens WebViewPage, passing the span text as the title and the
		// configured protocol URL.
		TextViewSpan textViewSpan = new TextViewSpan(
				ResUtil.getString("cyrorel_register_protocol_text2"));
		textViewSpan.setColor(0xff048ffb);
		textViewSpan.setOnClick(new TextViewSpan.OnClick() {

			@Override
			public void onTextViewSpanClick() {
				Bundle bundle = new Bundle();
				bundle.putString("title",
						ResUtil.getString("cyrorel_register_protocol_text2"));
				bundle.putString("url",
						ResUtil.getString("cyrorel_config_register_protocol"));
				BillingActivity.startPage(WebViewPage.class, bundle);
			}
		});
		buttonProtocol.append(textViewSpan.getSpan());

		// The three BUTTERFLY versions get a second linked document, with its own URL, appended
		// after the first.
		if (DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE
				|| DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE_JAPAN
				|| DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_MORE_PAYMENT) {
			buttonProtocol
					.append(ResUtil.getString("cyrorel_register_protocol_text3"));
			TextViewSpan textViewSpan2 = new TextViewSpan(
					ResUtil.getString("cyrorel_register_protocol_text4"));
			textViewSpan2.setColor(0xff048ffb);
			textViewSpan2.setOnClick(new TextViewSpan.OnClick() {

				@Override
				public void onTextViewSpanClick() {
					Bundle bundle = new Bundle();
					bundle.putString("title",
							ResUtil.getString("cyrorel_register_protocol_text4"));
					bundle.putString("url",
							ResUtil.getString("cyrorel_config_register_protocol2"));
					BillingActivity.startPage(WebViewPage.class, bundle);
				}
			});
			buttonProtocol.append(textViewSpan2.getSpan());
		}

		// LinkMovementMethod is what passes taps through to the clickable spans; without it the
		// spans are drawn but do not respond.
		buttonProtocol.setMovementMethod(LinkMovementMethod.getInstance());


		buttonRegister = findViewById(ResUtil.getViewId("cyrorel_register_button_register"));
		buttonRegister.setOnClickListener(this);

		// This single HttpApp serves every request on the page and reports all results to
		// onHttpResult.
		httpApp = new HttpApp(getContext());
		httpApp.setOnHttpResultListener(this);

		// Only SNAIL keeps the mobile/username selectors. Other versions hide both with INVISIBLE,
		// which keeps their layout space, and force the username form.
		if (DataCache.getInstance().billingVersion == BillingVersion.SNAIL) {
			showState(state);
		} else {
			buttonSelectMobile.setVisibility(View.INVISIBLE);
			buttonSelectUsername.setVisibility(View.INVISIBLE);
			showState(1); // 只提供用户名注册
		}

	}

	/**
	 * Stores the chosen form in this.state, marks the matching selector as selected and shows only
	 * that form's layout. Showing the username form also fills in a generated account name. For
	 * SNAIL a cached userName is reused, and only a null one triggers RegisterSquenceSession.
	 * Other versions, except GOOGLE, GOOGLE_RUSSIA and AMAZON, request
	 * RegisterSquenceSessionAbroad each time the form is shown. A state other than 0 or 1 only
	 * updates the field.
	 */
	private void showState(int state) {
		this.state = state;
		if (state == 0) {
			buttonSelectMobile.setSelected(true);
			layoutMobile.setVisibility(View.VISIBLE);
			buttonSelectUsername.setSelected(false);
			layoutUsername.setVisibility(View.GONE);
		} else if (state == 1) {
			buttonSelectMobile.setSelected(false);
			layoutMobile.setVisibility(View.GONE);
			buttonSelectUsername.setSelected(true);
			layoutUsername.setVisibility(View.VISIBLE);

			// 获取随机账号
			if (DataCache.getInstance().billingVersion == BillingVersion.SNAIL) {
				if (userName == null) {
					registerSquenceSession = new RegisterSquenceSession();
					httpApp.request(registerSquenceSession);
				} else {
					inputUsernameAccount.setText(userName);
				}
			} else {
				if(DataCache.getInstance().billingVersion == BillingVersion.GOOGLE 
						|| DataCache.getInstance().billingVersion == BillingVersion.GOOGLE_RUSSIA 
						|| DataCache.getInstance().billingVersion == BillingVersion.AMAZON) {
					// 这些版本不获取随机账号
				} else {
					registerSquenceSession = new RegisterSquenceSessionAbroad();
					httpApp.request(registerSquenceSession);
				}				
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Close finishes the activity and reports the action "action.login" with code 0 to the
		// caller's billing callback.
		if (v.equals(buttonClose)) {
			getActivity().finish();
			String action = "action.login";
			DataCache.getInstance().importParams.billingCallback.onCallback(0, action, null);
		} else if (v.equals(buttonBack)) {
			getPageManager().backward();
		} else if (v.equals(buttonSelectMobile)) {
			showState(0);
		} else if (v.equals(buttonSelectUsername)) {
			showState(1);
		} else if (v.equals(buttonMobileCaptcha)) {
			accountString = inputMobileAccount.getText().toString();
			if (!BillingStringUtil.isValidateMobile(accountString)) {
				MyOneDialog.show(getContext(), 
						ResUtil.getString("cyrorel_register_mobile_input_account"));
			} else {
				registerMoblieSendSession = new RegisterMoblieSendSession(accountString);
				httpApp.request(registerMoblieSendSession);
			}
		} else if (v.equals(buttonDelete)) {
			inputUsernameAccount.setText("");
		} else if (v.equals(buttonRegister)) {
			// Mobile registration checks locally only that the password is present and valid; the
			// captcha text is sent as typed.
			if (state == 0) {
				accountString = inputMobileAccount.getText().toString();
				pwdString = inputMobilePwd.getText().toString();
				if (TextUtils.isEmpty(pwdString)) {
					MyOneDialog.show(getContext(), 
							ResUtil.getString("cyrorel_register_mobile_input_pwd"));
				} else {
					// The password is passed as both entry and confirmation because this form has
					// a single password field.
					if (AccountCheck.validatePwd(getContext(), accountString, pwdString, pwdString)) {
						String captcha = inputMobileCaptcha.getText().toString();
						registerMoblieSession = new RegisterMoblieSession(captcha, accountString, pwdString);
						httpApp.request(registerMoblieSession);
					}
				}
			} else if (state == 1) {
				accountString = inputUsernameAccount.getText().toString();
				if (TextUtils.isEmpty(accountString)) {
					MyOneDialog.show(getContext(), 
							ResUtil.getString("cyrorel_register_username_input_account"));
				} else {
					pwdString = inputUsernamePwd.getText().toString();
					if (TextUtils.isEmpty(pwdString)) {
						MyOneDialog.show(getContext(), 
								ResUtil.getString("cyrorel_register_username_input_pwd"));
					} else {
						// GOOGLE, GOOGLE_RUSSIA and AMAZON require the account to be an email
						// address. Other versions run validateAccount, except when the typed name
						// exactly equals the generated userName, which is accepted as it is.
						if (DataCache.getInstance().billingVersion == BillingVersion.GOOGLE 
								|| DataCache.getInstance().billingVersion == BillingVersion.GOOGLE_RUSSIA
								|| DataCache.getInstance().billingVersion == BillingVersion.AMAZON) {
							if (!BillingStringUtil.isValidateEmail(accountString)) {
								MyOneDialog.show(getContext(), 
										ResUtil.getString("cyrorel_account_validate_email"));
								return;
							}
						} else {
							if(!accountString.equals(userName) 
									&& !AccountCheck.validateAccount(getContext(), accountString)) {
								return;
							}
						}
						
						// SNAIL sends RegisterCommonSession at once; other versions build the
						// abroad session only inside the GoogleAdId listener's onComplete.
						if (AccountCheck.validatePwd(getContext(), accountString, pwdString, pwdString)) {
							if (DataCache.getInstance().billingVersion == BillingVersion.SNAIL) {
								registerCommonSession = new RegisterCommonSession(accountString, pwdString);
								httpApp.request(registerCommonSession);
							} else {
								// 获取GoogleAdId
								new GoogleAdId(getContext(), new GoogleAdId.OnCompleteListener() {
									
									@Override
									public void onComplete() {
										// The third argument flags the generated account and is
										// compared case-insensitively, unlike the exact match used
										// to skip validation above.
										registerCommonSession = new RegisterCommonSessionAbroad(accountString, pwdString, 
												accountString.equalsIgnoreCase(userName)); //是否为随机账号
										httpApp.request(registerCommonSession);
									}
								});
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onHttpResult(HttpResult httpResult) {
		// Only successful results are handled, and the response body is read as a String for all
		// four session kinds.
		if (httpResult.isSuccess()) {
			HttpSession httpSession = httpResult.getHttpSession();
			String responseString = ((String) httpSession.getResponseData());
			if (httpSession.equals(registerSquenceSession)) {
				RegisterSquenceResponse response = new RegisterSquenceResponse(
						responseString);
				// A code other than 1 leaves the account field unchanged.
				if (response.getCode() == 1) {
					userName = response.getAccount();
					inputUsernameAccount.setText(userName);
				}
			} else if (httpSession.equals(registerCommonSession)) {
				BaseJsonResponse response = new BaseJsonResponse(responseString);
				if (response.getCode() == 1) {
					// Clearing the cache makes the next visit to the username form request a fresh
					// generated name.
					if (accountString.equals(userName)) { //当用户注册成功后，该变量需重置为空
						userName = null;
					}
					// The account is stored and the activity finished before BlackDialogPage
					// opens; blackDialogAccount carries the new account and isRegister "1" to that
					// page, and the return skips the rest of the handler.
					Account account = new Account();
					account.setAccount(accountString);
					account.setPwd(pwdString);
					account.setType("type.common");
					AccountManager.setAccount(account);
					getActivity().finish();

					DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
					DataCache.getInstance().blackDialogAccount.account = account;
					DataCache.getInstance().blackDialogAccount.isRegister = "1";
					BillingActivity.startPage(BlackDialogPage.class);
					return;
				} else {
					// error
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			} else if (httpSession.equals(registerMoblieSendSession)) {
				// The send response is a bare status string, not JSON. Any value outside the four
				// handled ones is shown as it is, after the unknown-error text.
				if (responseString.equals("0")) { // 参数不正确
					Toast.makeText(getContext(), "参数不正确", Toast.LENGTH_SHORT).show();
				} else if (responseString.equals("1")) { // 发送成功
					inputMobileAccount.setEnabled(false);
					buttonCountDown.start(120);
					Toast.makeText(getContext(), "发送成功", Toast.LENGTH_SHORT).show();
				} else if (responseString.equals("2")) { // 服务器忙
					Toast.makeText(getContext(), "服务器忙，请稍后再试", Toast.LENGTH_SHORT).show();
				} else if (responseString.equals("3")) { // 该手机号已注册
					Toast.makeText(getContext(), "该手机已注册", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getContext(), "未知错误：" + responseString,
							Toast.LENGTH_SHORT).show();
				}
			} else if (httpSession.equals(registerMoblieSession)) {
				// This follows the same success path as the username case, but the account is
				// stored with type "type.mobile" and userName is left untouched.
				BaseJsonResponse response = new BaseJsonResponse(responseString);
				if (response.getCode() == 1) {
					Account account = new Account();
					account.setAccount(accountString);
					account.setPwd(pwdString);
					account.setType("type.mobile");
					AccountManager.setAccount(account);
					getActivity().finish();
					
					DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
					DataCache.getInstance().blackDialogAccount.account = account;
					DataCache.getInstance().blackDialogAccount.isRegister = "1";
					BillingActivity.startPage(BlackDialogPage.class);
					return;
				} else {
					// error
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
}
