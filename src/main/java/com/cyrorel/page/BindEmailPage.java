/*
 * Binds an email address in two stages on one screen. First the user enters an address and asks
 * for a code. If the server returns code 1, the address field is locked, a countdown starts, and
 * the code field and confirm button appear. Submitting the code sends the bind request. On success
 * the page goes back and the billing callback receives the "action.bind.email" action with the
 * address. Both requests go through BillingSessionHttpApp, whose listener builds either the SNAIL
 * session or the abroad session and stores it in a field so that onHttpResult can match the
 * response.
 */
package com.cyrorel.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingSessionHttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.page.view.MyOneDialog;
import com.cyrorel.session.BindEmailSendSession;
import com.cyrorel.session.BindEmailSession;
import com.cyrorel.session.abroad.BindEmailSendSessionAbroad;
import com.cyrorel.session.abroad.BindEmailSessionAbroad;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.ButtonCountDown;
import com.cyrorel.util.ResUtil;

public class BindEmailPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener{
	private View buttonBack;
	private View buttonClose;
	
	private EditText inputEmail;
	private Button buttonCaptcha;
	private EditText inputCaptcha;
	private View button;
	
	/**
	 * These are set inside the session listeners when a request is built, and onHttpResult
	 * compares returned sessions against them.
	 */
	private HttpSession bindEmailSendSession;
	private HttpSession bindEmailSession;
	
	/**
	 * Set when a code is requested and read again when the bind request is built, so it holds the
	 * address the code was sent to.
	 */
	private String email;
	private String captcha;
	private ButtonCountDown buttonCountDown;
	
	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_bind_email_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		buttonBack = findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
		buttonBack.setOnClickListener(this);
		
		buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		buttonClose.setOnClickListener(this);
		
		inputEmail = (EditText) findViewById(ResUtil.getViewId("cyrorel_bind_email_input"));
		buttonCaptcha = (Button) findViewById(ResUtil.getViewId("cyrorel_bind_email_button_captcha"));
		buttonCaptcha.setOnClickListener(this);
		inputCaptcha = (EditText) findViewById(ResUtil.getViewId("cyrorel_bind_email_input_captcha"));
		button = findViewById(ResUtil.getViewId("cyrorel_bind_email_button"));
		button.setOnClickListener(this);
		
		// These stay hidden until a code has been sent successfully, so the bind step cannot be
		// reached before the send step.
		inputCaptcha.setVisibility(View.GONE);
		button.setVisibility(View.GONE);
		
		buttonCountDown = new ButtonCountDown(buttonCaptcha);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonBack)) {
			getPageManager().backward();
		} else if (v.equals(buttonClose)) {
			getActivity().finish();
		} else if (v.equals(buttonCaptcha)) {
			email = inputEmail.getText().toString();
			if (TextUtils.isEmpty(email)) {
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_email_input"));
				return;
			}
			// The address must be non-empty and pass isValidateEmail before any request is made.
			if (!BillingStringUtil.isValidateEmail(email)) {
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_error_input_email"));
				return;
			}
			requestBindEmailSend();
		} else if (v.equals(button)) {
			captcha = inputCaptcha.getText().toString();
			// Only emptiness is checked locally; the server decides whether the code is right.
			if (TextUtils.isEmpty(captcha)) {
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_input_captcha"));
				return;
			}
			requestBindEmail();
		}
	}
	
	/**
	 * The session is built in the listener when BillingSessionHttpApp asks for it, and it uses the
	 * email field as it stands at that moment.
	 */
	private void requestBindEmailSend() {
		BillingSessionHttpApp billingHttpApp = new BillingSessionHttpApp(getContext(), new BillingSessionHttpApp.RequestHttpSesssionListener() {
			@Override
			public HttpSession getRequestHttpSesssion() {
				if (DataCache.getInstance().billingVersion == BillingVersion.SNAIL) {
					bindEmailSendSession = new BindEmailSendSession(email);
				} else {
					bindEmailSendSession = new BindEmailSendSessionAbroad(email);
				}
				return bindEmailSendSession;
			}
		});
		billingHttpApp.setOnHttpResultListener(this);
		billingHttpApp.request();
	}
	
	/**
	 * Follows the same pattern as the send request, but this session carries both the saved
	 * address and the entered code.
	 */
	private void requestBindEmail() {
		BillingSessionHttpApp billingHttpApp = new BillingSessionHttpApp(getContext(), new BillingSessionHttpApp.RequestHttpSesssionListener() {
			@Override
			public HttpSession getRequestHttpSesssion() {
				if (DataCache.getInstance().billingVersion == BillingVersion.SNAIL) {
					bindEmailSession = new BindEmailSession(email, captcha);
				} else {
					bindEmailSession = new BindEmailSessionAbroad(email, captcha);
				}
				return bindEmailSession;
			}
		});
		billingHttpApp.setOnHttpResultListener(this);
		billingHttpApp.request();
	}

	@Override
	public void onHttpResult(HttpResult httpResult) {
		// Only successful results are handled; any other result is dropped without a message.
		if (httpResult.isSuccess()) {
			HttpSession httpSession = httpResult.getHttpSession();
			String responseData = (String) httpSession.getResponseData();
			if (httpSession.equals(bindEmailSendSession)) {
				BaseJsonResponse response = new BaseJsonResponse(responseData);
				if (response.getCode() == 1) {
					Toast.makeText(getContext(), ResUtil.getString("cyrorel_bind_send_ok"), Toast.LENGTH_SHORT).show();
					
					// Locking the field keeps the visible address the same as the one the code was
					// sent to and the one stored in email.
					inputEmail.setEnabled(false);
					// The countdown on the send button starts with 60 after each successful send.
					buttonCountDown.start(60);

					inputCaptcha.setVisibility(View.VISIBLE);
					button.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else if (httpSession.equals(bindEmailSession)) {
				BaseJsonResponse response = new BaseJsonResponse(responseData);
				if (response.getCode() == 1) {
					// On success the page goes back first, and then the callback receives the
					// bound address as its single element.
					getPageManager().backward();
					
					String action = "action.bind.email";
					DataCache.getInstance().userCenterParams.billingCallback.onCallback(1, action, new String[]{email});
				} else {
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
