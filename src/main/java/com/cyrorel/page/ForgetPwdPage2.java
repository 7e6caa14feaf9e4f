/*
 * Completes password recovery using the account and channel handed over by ForgetPwdPage. The user
 * can resend the code, then submit the code with a new password to a reset request. onCreate reads
 * the page arguments and starts the resend countdown at once, because the previous page has
 * already sent the first code. onClick starts send or reset requests through one HttpApp, and
 * onHttpResult matches each reply against the session fields. A successful reset stores the
 * account with its new password through AccountManager and steps back through the page manager.
 */
package com.cyrorel.page;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.page.view.MyOneDialog;
import com.cyrorel.session.ForgetPwdResetEmailSession;
import com.cyrorel.session.ForgetPwdResetMobileSession;
import com.cyrorel.session.ForgetPwdSendEmailSession;
import com.cyrorel.session.ForgetPwdSendMobileSession;
import com.cyrorel.session.abroad.ForgetPwdResetEmailSessionAbroad;
import com.cyrorel.session.abroad.ForgetPwdSendEmailSessionAbroad;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.ButtonCountDown;
import com.cyrorel.util.ResUtil;

/**
 * 忘记密码页面2
 * 
 */
public class ForgetPwdPage2 extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener
{
	private View buttonBack;
	private Button buttonSend;
	private EditText inputCaptcha;
	private EditText inputPwd;
	private EditText inputPwd2;
	private View button;
	private HttpApp httpApp;
	/**
	 * Drives the resend button. The countdown lasts 120 for mobile and 60 for email, both when the
	 * page opens and after each successful resend.
	 */
	private ButtonCountDown buttonCountDown;

	/**
	 * Taken from the page arguments: 0 means mobile and 1 means email. Bundle.getInt returns 0
	 * when the key is absent, so a missing value takes the mobile path.
	 */
	private int state;
	private String accountString;
	private String captchaString;
	/**
	 * Kept in a field because the reset reply arrives later in onHttpResult, which writes this
	 * password into the stored account.
	 */
	private String pwdString;
	private HttpSession forgetPwdSendMoblieSession;
	private HttpSession forgetPwdSendEmailSession;
	private HttpSession forgetPwdResetMobileSession;
	private HttpSession forgetPwdResetEmailSession;

	@Override
	public int createLayoutId()
	{
		return ResUtil.getLayoutId("cyrorel_forget_pwd2_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		buttonBack = findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
		buttonBack.setOnClickListener(this);

		state = getPageArgs().getInt("state");
		accountString = getPageArgs().getString("account");

		inputCaptcha = (EditText) findViewById(ResUtil.getViewId("cyrorel_forget_pwd_input_captcha"));
		inputPwd = (EditText) findViewById(ResUtil.getViewId("cyrorel_forget_pwd_input_pwd"));
		inputPwd.setTypeface(Typeface.SANS_SERIF);
		inputPwd2 = (EditText) findViewById(ResUtil.getViewId("cyrorel_forget_pwd_input_pwd2"));
		inputPwd2.setTypeface(Typeface.SANS_SERIF);
		buttonSend = (Button) findViewById(ResUtil.getViewId("cyrorel_forget_pwd_button_send"));
		button = findViewById(ResUtil.getViewId("cyrorel_forget_pwd_button"));

		buttonSend.setOnClickListener(this);
		button.setOnClickListener(this);

		buttonCountDown = new ButtonCountDown(buttonSend);
		// Any state other than 0 gets the 60 countdown, but the send and reset branches act only
		// on 0 or 1.
		if (state == 0)
		{
			buttonCountDown.start(120);
		}
		else
		{
			buttonCountDown.start(60);
		}
		httpApp = new HttpApp(getContext());
		httpApp.setOnHttpResultListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.equals(buttonBack))
		{
			getPageManager().backward();
		}
		else if (v.equals(buttonSend))
		{
			// Resending uses the account passed in from the previous page; nothing typed on this
			// page is read.
			if (state == 0)
			{
				// 发送短信
				forgetPwdSendMoblieSession = new ForgetPwdSendMobileSession(accountString);
				httpApp.request(forgetPwdSendMoblieSession);
			}
			else if (state == 1)
			{
				// 发送邮件
				if (DataCache.getInstance().billingVersion == BillingVersion.SNAIL)
				{
					forgetPwdSendEmailSession = new ForgetPwdSendEmailSession(accountString);
				}
				else
				{
					forgetPwdSendEmailSession = new ForgetPwdSendEmailSessionAbroad(accountString);
				}
				httpApp.request(forgetPwdSendEmailSession);
			}
		}
		else if (v.equals(button))
		{
			// 重置密码
			pwdString = inputPwd.getText().toString();
			// The checks run in order: new password, confirmation, then code. The first empty one
			// shows its dialog and stops the reset.
			if (TextUtils.isEmpty(pwdString))
			{
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_forget_pwd_input_pwd"));
			}
			else
			{
				String pwdString2 = inputPwd2.getText().toString();
				if (TextUtils.isEmpty(pwdString2))
				{
					MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_forget_pwd_input_pwd2"));
				}
				else
				{
					captchaString = inputCaptcha.getText().toString();
					if (TextUtils.isEmpty(captchaString))
					{
						MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_forget_pwd_input_captcha"));
					}
					else
					{
						// 检测密码是否合法
						if (AccountCheck.validatePwd(getContext(), this.accountString, pwdString, pwdString2))
						{
							// 重置密码
							if (state == 0)
							{
								// Reached only after AccountCheck.validatePwd accepts the account,
								// password and confirmation. The reset carries the typed code and
								// the new password.
								forgetPwdResetMobileSession = new ForgetPwdResetMobileSession(accountString, captchaString, pwdString);
								httpApp.request(forgetPwdResetMobileSession);
							}
							else if (state == 1)
							{
								// The email reset follows the same SNAIL-or-abroad split as the
								// email send.
								if (DataCache.getInstance().billingVersion == BillingVersion.SNAIL)
								{
									forgetPwdResetEmailSession = new ForgetPwdResetEmailSession(accountString, captchaString, pwdString);
								}
								else
								{
									forgetPwdResetEmailSession = new ForgetPwdResetEmailSessionAbroad(accountString, captchaString, pwdString);
								}
								httpApp.request(forgetPwdResetEmailSession);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onHttpResult(HttpResult httpResult)
	{
		// Unsuccessful results are ignored here.
		if (httpResult.isSuccess())
		{
			HttpSession httpSession = httpResult.getHttpSession();
			String responseString = (String) httpSession.getResponseData();

			if (httpSession.equals(forgetPwdSendMoblieSession))
			{
				BaseJsonResponse response = new BaseJsonResponse(responseString);
				if (response.getCode() == 1)
				{
					Toast.makeText(getContext(), ResUtil.getString("cyrorel_forget_pwd_send_ok"), Toast.LENGTH_SHORT).show();
					// The countdown restarts only when the server returns code 1. A failed send
					// shows the server's message instead.
					buttonCountDown.start(120);
				}
				else
				{
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			else if (httpSession.equals(forgetPwdSendEmailSession))
			{
				BaseJsonResponse response = new BaseJsonResponse(responseString);
				if (response.getCode() == 1)
				{
					Toast.makeText(getContext(), ResUtil.getString("cyrorel_forget_pwd_send_ok"), Toast.LENGTH_SHORT).show();
					buttonCountDown.start(60);
				}
				else
				{
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			else if (httpSession.equals(forgetPwdResetMobileSession))
			{
				BaseJsonResponse response = new BaseJsonResponse(responseString);
				if (response.getCode() == 1)
				{
					// 重置密码成功
					// 更新帐号信息
					Account account = new Account();
					account.setAccount(accountString);
					account.setPwd(pwdString);
					AccountManager.setAccount(account);

					getPageManager().backward(1);
				}
				else
				{
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			else if (httpSession.equals(forgetPwdResetEmailSession))
			{
				BaseJsonResponse response = new BaseJsonResponse(responseString);
				// Email reset success is handled the same way as the mobile reset: save the
				// account, then go back.
				if (response.getCode() == 1)
				{
					// 重置密码成功
					// 更新帐号信息
					Account account = new Account();
					account.setAccount(accountString);
					account.setPwd(pwdString);
					AccountManager.setAccount(account);

					getPageManager().backward(1);
				}
				else
				{
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
