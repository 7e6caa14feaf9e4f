/*
 * Runs a three-step flow for changing the bound email address, with the step held in state and
 * shown by switching between three layouts. Step 1 shows the current address. Step 2 sends a code
 * to the old address and checks it with the server. Step 3 takes a new address, sends a code to
 * it, and submits the change. Every request goes through one shared HttpApp, and onHttpResult
 * works out which request answered by comparing the returned session with the stored session
 * fields.
 */
package com.cyrorel.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.page.view.MyOneDialog;
import com.cyrorel.session.BindEmailChangeCheckCodeSession;
import com.cyrorel.session.BindEmailChangeSendNewSession;
import com.cyrorel.session.BindEmailChangeSendOldSession;
import com.cyrorel.session.BindEmailChangeSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.ButtonCountDown;
import com.cyrorel.util.ResUtil;

public class BindEmailChangePage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener{
	private View buttonBack;
	private View buttonClose;
	private View layout1;
	private TextView textEmail1;
	private View button1;
	private View layout2;
	private TextView textEmail2;
	private Button buttonCaptcha2;
	private EditText inputCaptcha2;
	private View button2;
	private View layout3;
	private EditText inputEmail3;
	private Button buttonCaptcha3;
	private EditText inputCaptcha3;
	private View button3;
	
	private ButtonCountDown buttonCountDown2;
	private ButtonCountDown buttonCountDown3;
	
	/**
	 * The current step, 1 to 3, with each value matching the layout of the same number.
	 */
	private int state;
	private HttpApp httpApp;
	
	/**
	 * Comes from the "email" page argument and is shown in both step 1 and step 2.
	 */
	private String oldEmail;
	private String oldCaptcha;
	private String newEmail;
	private String newCaptcha;
	/**
	 * These keep the latest request of each kind. Each click creates a new one, so only the
	 * response to the most recent request of that kind is matched.
	 */
	private BindEmailChangeSendOldSession sendOldSession;
	private BindEmailChangeCheckCodeSession checkCodeSession;
	private BindEmailChangeSendNewSession sendNewSession;
	private BindEmailChangeSession changeSession;
	
	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_bind_email_change_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		buttonBack = findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
		buttonBack.setOnClickListener(this);
		
		buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		buttonClose.setOnClickListener(this);
		
		layout1 = findViewById(ResUtil.getViewId("cyrorel_bind_email_change_layout1"));
		textEmail1 = (TextView) findViewById(ResUtil.getViewId("cyrorel_bind_email_change_text1"));
		button1 = findViewById(ResUtil.getViewId("cyrorel_bind_email_change_button1"));
		
		layout2 = findViewById(ResUtil.getViewId("cyrorel_bind_email_change_layout2"));
		textEmail2 = (TextView) findViewById(ResUtil.getViewId("cyrorel_bind_email_change_text2"));
		buttonCaptcha2 = (Button) findViewById(ResUtil.getViewId("cyrorel_bind_email_change_button_captcha2"));
		inputCaptcha2 = (EditText) findViewById(ResUtil.getViewId("cyrorel_bind_email_change_input_captcha2"));
		button2 = findViewById(ResUtil.getViewId("cyrorel_bind_email_change_button2"));
		
		layout3 = findViewById(ResUtil.getViewId("cyrorel_bind_email_change_layout3"));
		inputEmail3 = (EditText) findViewById(ResUtil.getViewId("cyrorel_bind_email_change_input"));
		buttonCaptcha3 = (Button) findViewById(ResUtil.getViewId("cyrorel_bind_email_change_button_captcha3"));
		inputCaptcha3 = (EditText) findViewById(ResUtil.getViewId("cyrorel_bind_email_change_input_captcha3"));
		button3 = findViewById(ResUtil.getViewId("cyrorel_bind_email_change_button3"));
		
		button1.setOnClickListener(this);
		buttonCaptcha2.setOnClickListener(this);
		button2.setOnClickListener(this);
		buttonCaptcha3.setOnClickListener(this);
		button3.setOnClickListener(this);
		
		// Each captcha button gets its own countdown, started only after its send request returns
		// code 1.
		buttonCountDown2 = new ButtonCountDown(buttonCaptcha2);
		buttonCountDown3 = new ButtonCountDown(buttonCaptcha3);
		
		oldEmail = this.getPageArgs().getString("email");
		// The old address is shown in the form returned by BillingStringUtil.showEmail, not as raw
		// text.
		textEmail1.setText(BillingStringUtil.showEmail(oldEmail));
		textEmail2.setText(BillingStringUtil.showEmail(oldEmail));
		
		// Starts at step 1. The page has no HttpApp until the lines below run, so requests are
		// possible only after onCreate finishes.
		setState(1);

		httpApp = new HttpApp(getContext());
		httpApp.setOnHttpResultListener(this);
	}

	/**
	 * Exactly one layout is visible for a state from 1 to 3. For example, setState(2) shows
	 * layout2 and hides layouts 1 and 3, while a value outside that range would hide all three.
	 */
	private void setState(int state) {
		this.state = state;
		layout1.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		layout2.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		layout3.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonBack)) {
			// Back moves one step back, for example from 3 to 2; only at step 1 does it leave the
			// page through onBackPressed.
			if (state > 1) {
				setState(state - 1);
			} else {
				onBackPressed();
			}
		} else if (v.equals(buttonClose)) {
			getActivity().finish();
		} else if (v.equals(button1)) {
			// Moving from step 1 to step 2 needs no server call.
			setState(2);
		} else if (v.equals(buttonCaptcha2)) {
			// Needs no input, since the code goes to the address already bound on the server side.
			sendOldSession = new BindEmailChangeSendOldSession();
			httpApp.request(sendOldSession);
		} else if (v.equals(button2)) {
			// Only emptiness is checked here. The server decides whether the code is right, and
			// onHttpResult moves to step 3 only when it returns code 1.
			oldCaptcha = inputCaptcha2.getText().toString();
			if (TextUtils.isEmpty(oldCaptcha)) {
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_input_captcha"));
				return;
			}
			checkCodeSession = new BindEmailChangeCheckCodeSession(oldCaptcha);
			httpApp.request(checkCodeSession);
		} else if (v.equals(buttonCaptcha3)) {
			// The new address must be non-empty and pass isValidateEmail before a code is sent to
			// it.
			newEmail = inputEmail3.getText().toString();
			if (TextUtils.isEmpty(newEmail)) {
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_email_input"));
				return;
			}
			if (!BillingStringUtil.isValidateEmail(newEmail)) {
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_error_input_email"));
				return;
			}
			
			sendNewSession = new BindEmailChangeSendNewSession(newEmail);
			httpApp.request(sendNewSession);
		} else if (v.equals(button3)) {
			// At submit the address is read again from the field rather than reused from the send
			// step, and then it is checked only for being empty.
			newEmail = inputEmail3.getText().toString();
			if (TextUtils.isEmpty(newEmail)) {
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_email_input"));
				return;
			}
			
			newCaptcha = inputCaptcha3.getText().toString();
			if (TextUtils.isEmpty(newCaptcha)) {
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_input_captcha"));
				return;
			}
			changeSession = new BindEmailChangeSession(newEmail, newCaptcha);
			httpApp.request(changeSession);
		}
	}

	@Override
	public void onHttpResult(HttpResult httpResult) {
		if (httpResult.isSuccess()) {
			HttpSession httpSession = httpResult.getHttpSession();
			String responseData = (String) httpSession.getResponseData();
			// Both send responses always show the server message, and they start the 60 countdown
			// only on code 1.
			if (httpSession.equals(sendOldSession)) {
				BaseJsonResponse response = new BaseJsonResponse(responseData);
				Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				if (response.getCode() == 1) {
					buttonCountDown2.start(60);
				}
			} else if (httpSession.equals(sendNewSession)) {
				BaseJsonResponse response = new BaseJsonResponse(responseData);
				Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				if (response.getCode() == 1) {
					buttonCountDown3.start(60);
				}
			} else if (httpSession.equals(changeSession)) {
				BaseJsonResponse response = new BaseJsonResponse(responseData);
				Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				if (response.getCode() == 1) {
					// A successful change leaves this page by going back one page.
					getPageManager().backward();
				}
			} else if (httpSession.equals(checkCodeSession)) {
				BaseJsonResponse response = new BaseJsonResponse(responseData);
				// A correct old-address code moves the flow to step 3; a wrong one shows the
				// server message and keeps step 2 in view.
				if (response.getCode() == 1) {
					setState(3);
				} else {
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
