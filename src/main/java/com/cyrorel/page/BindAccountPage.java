/*
 * Collects an account name and password, sends them to bind the current account, and on success
 * updates the stored account and reports the change through the billing callback. The protocol
 * line under the form is built from clickable spans that open WebViewPage, and some billing
 * versions add a second link. The request goes through HttpApp for the SNAIL version or through
 * BillingSessionHttpApp otherwise, and onHttpResult handles the reply in both cases. After a
 * successful bind, the activity finishes and BlackDialogPage is started with the updated account.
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
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingSessionHttpApp;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.page.view.MyOneDialog;
import com.cyrorel.session.BindAccountSession;
import com.cyrorel.session.abroad.BindAccountSessionAbroad;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.ResUtil;
import com.cyrorel.util.TextViewSpan;

public class BindAccountPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {
	
	private View buttonClose;
	private EditText inputAccount;
	private EditText inputPwd;
	private TextView buttonProtocol;
	private View button;
	/**
	 * The last bind session sent. Its type is HttpSession because it holds either a
	 * BindAccountSession or a BindAccountSessionAbroad.
	 */
	private HttpSession bindAccountSession;
	
	/**
	 * Kept in fields so that onHttpResult can store and report the values read at send time.
	 */
	private String accountString;
	private String pwdString;
	
	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_bind_account_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//初始化控件
		buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		buttonClose.setOnClickListener(this);
		inputAccount = (EditText) findViewById(ResUtil.getViewId("cyrorel_bind_account_input_account"));		
		inputPwd = (EditText) findViewById(ResUtil.getViewId("cyrorel_bind_account_input_pwd"));
		buttonProtocol = (TextView) findViewById(ResUtil.getViewId("cyrorel_bind_button_protocol"));
		// Cleared first so the appended pieces make up the whole text, since append adds to
		// whatever the view already holds.
		buttonProtocol.setText("");
		buttonProtocol.append(ResUtil.getString("cyrorel_register_protocol_text1"));
			TextViewSpan textViewSpan1 = new TextViewSpan(ResUtil.getString("cyrorel_register_protocol_text2"));
			textViewSpan1.setColor(0xFF048FFB);
			// Tapping this span opens WebViewPage with the link text as title and a URL read from
			// string resources.
			textViewSpan1.setOnClick(new TextViewSpan.OnClick() {
				@Override
				public void onTextViewSpanClick() {
					Bundle args = new Bundle();
					args.putString("title", ResUtil.getString("cyrorel_register_protocol_text2"));
					args.putString("url", ResUtil.getString("cyrorel_config_register_protocol"));
					BillingActivity.startPage(WebViewPage.class, args);
				}
			});
		buttonProtocol.append(textViewSpan1.getSpan());
		// Only these three billing versions show the second link, which is built the same way as
		// the first.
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
		// Needed for the clickable spans to receive taps; without it the text shows but the links
		// do nothing.
		buttonProtocol.setMovementMethod(LinkMovementMethod.getInstance());
		button = findViewById(ResUtil.getViewId("cyrorel_bind_account_button"));
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonClose)) {
			getActivity().finish();
		} else if (v.equals(button)) {
			accountString = inputAccount.getText().toString();
			if (TextUtils.isEmpty(accountString)) {
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_account_input_account"));
			} else {
				pwdString = inputPwd.getText().toString();
				if (TextUtils.isEmpty(pwdString)) {
					MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_bind_account_input_pwd"));
				} else {
					// Checks run in order: empty account, empty password, then AccountCheck. The
					// same password fills both password arguments, as the form has one password
					// field.
					if (AccountCheck.validateAccount(getContext(), accountString) && AccountCheck.validatePwd(getContext(), accountString, pwdString, pwdString)) {
						// SNAIL sends a BindAccountSession at once; every other version builds the
						// session through the listener below.
						if (DataCache.getInstance().billingVersion == BillingVersion.SNAIL) {
							HttpApp httpApp = new HttpApp(getContext());
							httpApp.setOnHttpResultListener(this);
							bindAccountSession = new BindAccountSession(accountString, pwdString);
							httpApp.request(bindAccountSession);
						} else {
							BillingSessionHttpApp httpApp = new BillingSessionHttpApp(getContext(), new BillingSessionHttpApp.RequestHttpSesssionListener() {
								@Override
								public HttpSession getRequestHttpSesssion() {
									// The field is set when BillingSessionHttpApp asks for the
									// session, so onHttpResult can match its reply against it.
									bindAccountSession = new BindAccountSessionAbroad(accountString, pwdString);
									return bindAccountSession;
								}
							});
							httpApp.setOnHttpResultListener(this);
							httpApp.request();
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onHttpResult(HttpResult result) {
		if (result.isSuccess()) {
			HttpSession httpSession = result.getHttpSession();
			String resultValue = (String) httpSession.getResponseData();		

			// Only a successful reply to the last bind session is handled; failures and other
			// sessions are ignored.
			if (httpSession.equals(bindAccountSession)) {
				BaseJsonResponse baseJsonResponse = new BaseJsonResponse(resultValue);
				if (baseJsonResponse.getCode() == 1) {
					Account curAccount = AccountManager.getCurrentAccount();
					// The old name and password are read before they are overwritten, so the
					// callback can report both the old and the new values.
					String oldAccount = curAccount.getAccount();
					String oldPwd = curAccount.getPwd();
					curAccount.setAccount(accountString);
					curAccount.setPwd(pwdString);
					// The same Account object is updated in place and then passed to
					// setBindAccount.
					AccountManager.setBindAccount(curAccount);
					
					//回调
					if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
						DataCache.getInstance().importParams.billingCallback.onCallback(1, "action.bind.account", 
								new String[]{accountString, pwdString, oldAccount, oldPwd});
					} else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
						DataCache.getInstance().importParams.billingCallback.onCallback(1, "action.bind.account", 
								new String[]{accountString, BillingEncode.MD5(pwdString), oldAccount, BillingEncode.MD5(oldPwd)});
					}
					
					// Finishes this page's activity and then starts BlackDialogPage;
					// blackDialogAccount is filled with the bound account before that page starts.
					getActivity().finish();
					//显示Dialog版
					DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
					DataCache.getInstance().blackDialogAccount.account = curAccount;
					BillingActivity.startPage(BlackDialogPage.class);
				} else {
					//Toast用Android原生
					Toast.makeText(getContext(), baseJsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
}
