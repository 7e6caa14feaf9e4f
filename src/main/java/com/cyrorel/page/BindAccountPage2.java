/*
 * Lets the user bind an account name and password to the current account. The page builds a
 * protocol notice with tappable links that open WebViewPage, and shows a second link only for some
 * billing versions. On submit it checks the inputs and sends a bind request, using HttpApp for the
 * SNAIL version and BillingSessionHttpApp for the others. The accountString, pwdString and
 * bindAccountSession fields are set in onClick and read in onHttpResult. When the response code is
 * 1, the page updates the current account, reports old and new credentials through the billing
 * callback and finishes the activity.
 */
package com.cyrorel.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingSessionHttpApp;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.page.view.MyOneDialog;
import com.cyrorel.session.BindAccountSession;
import com.cyrorel.session.abroad.BindAccountSessionAbroad;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.ResUtil;
import com.cyrorel.util.TextViewSpan;

public class BindAccountPage2 extends BindAccountPage implements View.OnClickListener{

	private View buttonBack;
	private View buttonClose;
	private EditText inputAccount;
	private EditText inputPwd;
	private TextView buttonProtocol;
	private View button;
	/**
	 * Holds the last bind request sent, so onHttpResult can compare the returned session against
	 * it and handle only that response.
	 */
	private HttpSession bindAccountSession;
	/**
	 * Saved at submit because onHttpResult needs these values after the request returns, to update
	 * the stored account and fill the callback.
	 */
	private String accountString;
	private String pwdString;
	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_bind_account2_activity");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buttonBack = findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		buttonClose.setOnClickListener(this);
		inputAccount = (EditText) findViewById(ResUtil.getViewId("cyrorel_bind_account_input_account"));
		inputPwd = (EditText) findViewById(ResUtil.getViewId("cyrorel_bind_account_input_pwd"));
		buttonProtocol = (TextView) findViewById(ResUtil.getViewId("cyrorel_bind_button_protocol"));
		// The text is cleared first so that the protocol line consists only of the parts appended
		// below.
		buttonProtocol.setText("");
		buttonProtocol.append(ResUtil.getString("cyrorel_register_protocol_text1"));
		
		// Each link is a span that opens WebViewPage, passing a title and a URL taken from string
		// resources.
		TextViewSpan textViewSpan = new TextViewSpan(ResUtil.getString("cyrorel_register_protocol_text2"));
		// The colour is given as ARGB with full alpha.
		textViewSpan.setColor(0xFF048FFB);
		textViewSpan.setOnClick(new TextViewSpan.OnClick() {
			@Override
			public void onTextViewSpanClick() {
				Bundle args = new Bundle();
				args.putString("title", ResUtil.getString("cyrorel_register_protocol_text2"));
				args.putString("url", ResUtil.getString("cyrorel_config_register_protocol"));
				BillingActivity.startPage(WebViewPage.class, args);
			}
		});
		buttonProtocol.append(textViewSpan.getSpan());
		
		// The second protocol link is appended only for these three billing versions; every other
		// version shows the first link alone.
		if (DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE
				|| DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE_JAPAN
				|| DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_MORE_PAYMENT) {
			buttonProtocol.append(ResUtil.getString("cyrorel_register_protocol_text3"));
			
			TextViewSpan textViewSpan2 = new TextViewSpan(ResUtil.getString("cyrorel_register_protocol_text4"));
			textViewSpan2.setColor(0xFF048FFB);
			textViewSpan2.setOnClick(new TextViewSpan.OnClick() {
				@Override
				public void onTextViewSpanClick() {
					Bundle args = new Bundle();
					args.putString("title", ResUtil.getString("cyrorel_register_protocol_text4"));
					args.putString("url", ResUtil.getString("cyrorel_config_register_protocol2"));
					BillingActivity.startPage(WebViewPage.class, args);
				}
			});
			buttonProtocol.append(textViewSpan2.getSpan());
		}
		// LinkMovementMethod makes the TextView pass taps to its clickable spans; without it, the
		// protocol links would not respond.
		buttonProtocol.setMovementMethod(LinkMovementMethod.getInstance());
		button = findViewById(ResUtil.getViewId("cyrorel_bind_account_button"));
		button.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are told apart by comparing view identity: back returns to the previous page,
		// while close finishes the whole activity.
		if (v.equals(buttonBack)) {
			getPageManager().backward();
		} else if (v.equals(buttonClose)) {
			getActivity().finish();
		} else if (v.equals(button)) {
			accountString = inputAccount.getText().toString();
			// Checks run in a fixed order (empty account, empty password, then the AccountCheck
			// rules), and the first one that fails stops the submit before any request is sent.
			if (TextUtils.isEmpty(accountString)) {
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_account_input_account"));
				return;
			}
			pwdString = inputPwd.getText().toString();
			if (TextUtils.isEmpty(pwdString)) {
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_account_input_pwd"));
				return;
			}
			if (!AccountCheck.validateAccount(getContext(), accountString)) {
				return;
			}
			// The same pwdString fills both of the last two arguments, because this page has only
			// one password field.
			if (!AccountCheck.validatePwd(getContext(), accountString, pwdString, pwdString)) {
				return;
			}
			
			// SNAIL builds the session at once. The other versions hand BillingSessionHttpApp a
			// listener that builds the session when asked, and it is stored in bindAccountSession
			// at that moment so the field matches the session actually sent.
			if (DataCache.getInstance().billingVersion == BillingVersion.SNAIL) {
				HttpApp httpApp = new HttpApp(getContext());
				httpApp.setOnHttpResultListener(this);
				bindAccountSession = new BindAccountSession(accountString, pwdString);
				httpApp.request(bindAccountSession);
			} else {
				BillingSessionHttpApp billingHttpApp = new BillingSessionHttpApp(getContext(), new BillingSessionHttpApp.RequestHttpSesssionListener() {
					@Override
					public HttpSession getRequestHttpSesssion() {
						bindAccountSession = new BindAccountSessionAbroad(accountString, pwdString);
						return bindAccountSession;
					}
				});
				billingHttpApp.setOnHttpResultListener(this);
				billingHttpApp.request();
			}
		}
	}
	
	@Override
	public void onHttpResult(HttpResult httpResult) {
		// Only successful results are handled; any other result is dropped without a message.
		if (httpResult.isSuccess()) {
			HttpSession httpSession = httpResult.getHttpSession();
			String responseData = (String) httpSession.getResponseData();
			if (httpSession.equals(bindAccountSession)) {
				BaseJsonResponse response = new BaseJsonResponse(responseData);
				// Code 1 is the success case. Any other code shows the server's message and leaves
				// the page open so the user can retry.
				if (response.getCode() == 1) {
					Account account = AccountManager.getCurrentAccount();
					// The old account name and password are read before they are overwritten, so
					// the callback can report both the old and the new values.
					String oldAccountString = account.getAccount();
					String oldPwdString = account.getPwd();
					
					account.setAccount(accountString);
					account.setPwd(pwdString);
					AccountManager.setBindAccount(account);
					
					String action = "action.bind.account";
					// The callback array is new account, new password, old account, old password.
					// PWD_MD5 sends MD5 hashes of both passwords instead of plain text. Any other
					// callback type sends no callback, but the activity still finishes.
					if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
						DataCache.getInstance().userCenterParams.billingCallback.onCallback(1, action, new String[]{accountString, pwdString, oldAccountString, oldPwdString});
					} else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
						DataCache.getInstance().userCenterParams.billingCallback.onCallback(1, action, new String[]{accountString, BillingEncode.MD5(pwdString), oldAccountString, BillingEncode.MD5(oldPwdString)});
					}
					getActivity().finish();
				} else {
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
