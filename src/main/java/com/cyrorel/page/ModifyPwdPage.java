/*
 * Lets the signed-in user change their password: it shows the account name, checks the old and two
 * new password inputs, and sends a change request. requestModifyPwd builds the request through a
 * BillingSessionHttpApp whose listener creates the session and keeps it in modifyPwdSession.
 * onHttpResult compares the returned session with that field before reading the reply. On success
 * it updates the stored account, goes back a page and reports the new password to the user-center
 * callback.
 */
package com.cyrorel.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.BillingEncode;
import com.cyrorel.net.BillingSessionHttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.page.view.MyOneDialog;
import com.cyrorel.session.ModifyPwdSession;
import com.cyrorel.session.abroad.ModifyPwdSessionAbroad;
import com.cyrorel.session.response.ModifyPwdResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.ResUtil;

public class ModifyPwdPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {

	private View buttonBack;
	private View buttonClose;

	private TextView textAccount;
	private EditText inputOldPwd;
	private EditText inputNewPwd1;
	private EditText inputNewPwd2;
	private View button;

	/**
	 * New password, kept so the reply handler can save it and pass it to the callback.
	 */
	private String pwdString;
	private String oldPwd;

	/**
	 * Last session sent; used in onHttpResult to recognise replies to this request.
	 */
	private HttpSession modifyPwdSession;

	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_modify_pwd_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		buttonBack = findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		buttonClose.setOnClickListener(this);
		textAccount = (TextView) findViewById(ResUtil.getViewId("cyrorel_modify_pwd_text_account"));
		inputOldPwd = (EditText) findViewById(ResUtil.getViewId("cyrorel_modify_pwd_input_old_pwd"));
		inputNewPwd1 = (EditText) findViewById(ResUtil.getViewId("cyrorel_modify_pwd_input_new_pwd1"));
		inputNewPwd2 = (EditText) findViewById(ResUtil.getViewId("cyrorel_modify_pwd_input_new_pwd2"));
		button = findViewById(ResUtil.getViewId("cyrorel_modify_pwd_button"));
		button.setOnClickListener(this);

		Account currentAccount = AccountManager.getCurrentAccount();
		textAccount.setText(currentAccount.getAccount());
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonBack)) {
			getPageManager().backward();

		} else if (v.equals(buttonClose)) {
			getActivity().finish();

		} else if (v.equals(button)) {
			// Checks in order: old password, first new and second new are non-empty,
			// AccountCheck.validatePwd accepts the pair for this account, and the new password
			// differs from the old one. The first failing check stops the request.
			oldPwd = inputOldPwd.getText().toString();
			if (TextUtils.isEmpty(oldPwd)) {
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_modify_pwd_input_old_pwd"));
				return;
			}
			pwdString = inputNewPwd1.getText().toString();
			if (TextUtils.isEmpty(pwdString)) {
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_modify_pwd_input_new_pwd1"));
				return;
			}
			String pwdString2 = inputNewPwd2.getText().toString();
			if (TextUtils.isEmpty(pwdString2)) {
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_modify_pwd_input_new_pwd2"));
				return;
			}
			if (!AccountCheck.validatePwd(getContext(), AccountManager.getCurrentAccount().getAccount(), pwdString, pwdString2)) {
				return;
			}
			if (pwdString.equals(oldPwd)) {
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_pwd_validate6"));
				return;
			}
			requestModifyPwd();
		}
	}

	private void requestModifyPwd() {
		BillingSessionHttpApp billingHttpApp = new BillingSessionHttpApp(getContext(), new BillingSessionHttpApp.RequestHttpSesssionListener() {
			@Override
			public HttpSession getRequestHttpSesssion() {
				// The session class depends on DataCache.billingVersion: SNAIL uses
				// ModifyPwdSession, any other value the abroad variant.
				if (DataCache.getInstance().billingVersion == BillingVersion.SNAIL) {
					modifyPwdSession = new ModifyPwdSession(oldPwd, pwdString);
				} else {
					modifyPwdSession = new ModifyPwdSessionAbroad(oldPwd, pwdString);
				}

				return modifyPwdSession;
			}
		});
		billingHttpApp.setOnHttpResultListener(this);
		billingHttpApp.request();
	}

	@Override
	public void onHttpResult(HttpResult httpResult) {
		// Failed HTTP results and sessions other than modifyPwdSession are ignored here.
		if (httpResult.isSuccess()) {
			HttpSession httpSession = httpResult.getHttpSession();
			String responseString = (String) httpSession.getResponseData();
			if (httpSession.equals(modifyPwdSession)) {
				ModifyPwdResponse reponse = new ModifyPwdResponse(responseString);
				// Code 1 means the change succeeded; any other code shows the reply's error
				// message, or its general message when the error text is empty.
				if (reponse.getCode() == 1) {

					Account currentAccount = AccountManager.getCurrentAccount();
					currentAccount.setPwd(pwdString);
					AccountManager.setAccount(currentAccount);

					getPageManager().backward(); // Backward

					String action = "action.modify.pwd";
					// NORMAL sends the new password as typed, PWD_MD5 sends its MD5 hash, and any
					// other callback type sends nothing.
					if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
						DataCache.getInstance().userCenterParams.billingCallback.onCallback(1, action, new String[] { pwdString });
					} else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
						DataCache.getInstance().userCenterParams.billingCallback.onCallback(1, action, new String[] { BillingEncode.MD5(pwdString) });
					}

					Toast.makeText(getContext(), ResUtil.getString("cyrorel_modify_pwd_ok"), Toast.LENGTH_SHORT).show();
				} else {
					if (!TextUtils.isEmpty(reponse.getErrorMsg())) {
						Toast.makeText(getContext(), reponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getContext(), reponse.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
