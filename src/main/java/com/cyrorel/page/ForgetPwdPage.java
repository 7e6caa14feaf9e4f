/*
 * Walks a user through the first step of password recovery: the typed account is looked up on the
 * server, and any bound mobile number or email is offered as a choice. A verification code is then
 * sent to the chosen contact before the page moves on to ForgetPwdPage2. onClick starts every
 * request through a single HttpApp, and each reply comes back to onHttpResult. onHttpResult tells
 * the replies apart by comparing the returned session with the session fields. The state field,
 * set only by showState, decides which send request the confirm button fires and which mode the
 * next page receives.
 */
package com.cyrorel.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.page.view.MyOneDialog;
import com.cyrorel.session.ForgetPwdQueryEmailSession;
import com.cyrorel.session.ForgetPwdQueryMobileSession;
import com.cyrorel.session.ForgetPwdSendEmailSession;
import com.cyrorel.session.ForgetPwdSendMobileSession;
import com.cyrorel.session.abroad.ForgetPwdQueryEmailSessionAbroad;
import com.cyrorel.session.abroad.ForgetPwdSendEmailSessionAbroad;
import com.cyrorel.session.data.ForgetPwdQueryData;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.ForgetPwdQueryEmailResponse;
import com.cyrorel.session.response.ForgetPwdQueryMobileResponse;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.ResUtil;

/**
 * 忘记密码页面
 * 
 */
public class ForgetPwdPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener
{
	private View buttonBack;
	private EditText inputAccount;
	private View buttonCaptcha;
	private View layout;
	private View layoutMobile;
	private ImageView imageMobile;
	private TextView textMobile;
	private View layoutEmail;
	private ImageView imageEmail;
	private TextView textEmail;
	private View button;
	private HttpApp httpApp;
	/**
	 * Captured when the lookup starts. Later send requests and the forwarded arguments reuse this
	 * value instead of rereading the input, which is disabled once a lookup succeeds.
	 */
	private String accountString;
	/**
	 * Collects the mobile and email lookup replies; the bind checks in onHttpResult read both from
	 * here after the email reply arrives.
	 */
	private ForgetPwdQueryData queryData = new ForgetPwdQueryData();
	/**
	 * 0 selects mobile and 1 selects email; it stays at its default 0 until showState runs.
	 */
	private int state;
	/**
	 * Each session field holds the last request created for its step, so onHttpResult can match an
	 * incoming reply to the step it belongs to.
	 */
	private HttpSession forgetPwdQueryMobileSession;
	private HttpSession forgetPwdQueryEmailSession;
	private HttpSession forgetPwdSendMoblieSession;
	private HttpSession forgetPwdSendEmailSession;

	@Override
	public int createLayoutId()
	{
		return ResUtil.getLayoutId("cyrorel_forget_pwd_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		buttonBack = findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
		buttonBack.setOnClickListener(this);

		inputAccount = (EditText) findViewById(ResUtil.getViewId("cyrorel_forget_pwd_input_account"));
		buttonCaptcha = findViewById(ResUtil.getViewId("cyrorel_forget_pwd_button_captcha"));
		layout = findViewById(ResUtil.getViewId("cyrorel_forget_pwd_layout"));
		layoutMobile = findViewById(ResUtil.getViewId("cyrorel_forget_pwd_layout_moblie"));
		imageMobile = (ImageView) findViewById(ResUtil.getViewId("cyrorel_forget_pwd_image_mobile"));
		textMobile = (TextView) findViewById(ResUtil.getViewId("cyrorel_forget_pwd_text_mobile"));
		layoutEmail = findViewById(ResUtil.getViewId("cyrorel_forget_pwd_layout_email"));
		imageEmail = (ImageView) findViewById(ResUtil.getViewId("cyrorel_forget_pwd_image_email"));
		textEmail = (TextView) findViewById(ResUtil.getViewId("cyrorel_forget_pwd_text_email"));
		button = findViewById(ResUtil.getViewId("cyrorel_forget_pwd_button"));

		buttonCaptcha.setOnClickListener(this);
		layoutMobile.setOnClickListener(this);
		layoutEmail.setOnClickListener(this);
		button.setOnClickListener(this);

		// The mobile/email choice and the confirm button stay hidden until a lookup finds at least
		// one bound contact.
		layout.setVisibility(View.INVISIBLE);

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
		else if (v.equals(buttonCaptcha))
		{
			// 验证帐号是否合法后才能查询
			accountString = inputAccount.getText().toString();
			// Empty input stops here with a dialog, and no request is sent.
			if (TextUtils.isEmpty(accountString))
			{
				MyOneDialog.show(getContext(), ResUtil.getString("cyrorel_forget_pwd_input_account"));
			}
			else
			{
				// 查询帐号
				if (DataCache.getInstance().billingVersion == BillingVersion.SNAIL)
				{
					forgetPwdQueryMobileSession = new ForgetPwdQueryMobileSession(accountString);
					// Auto-dismiss is switched off for the first of two chained requests. This is
					// why the mobile-lookup failure branch calls dialogDismiss itself.
					httpApp.setDialogAutoDismiss(false);
					httpApp.request(forgetPwdQueryMobileSession);
				}
				else
				{
					forgetPwdQueryEmailSession = new ForgetPwdQueryEmailSessionAbroad(accountString);
					httpApp.request(forgetPwdQueryEmailSession);
				}
			}
		}
		else if (v.equals(layoutMobile))
		{
			showState(0);
		}
		else if (v.equals(layoutEmail))
		{
			showState(1);
		}
		else if (v.equals(button))
		{
			// state picks the channel: 0 sends an SMS code, and 1 sends an email code through the
			// session matching the billing version.
			if (state == 0)
			{
				forgetPwdSendMoblieSession = new ForgetPwdSendMobileSession(accountString);
				httpApp.request(forgetPwdSendMoblieSession);
			}
			else if (state == 1)
			{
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
	}

	@Override
	public void onHttpResult(HttpResult httpResult)
	{
		// Unsuccessful results are not handled in this listener.
		if (httpResult.isSuccess())
		{
			HttpSession httpSession = httpResult.getHttpSession();
			String responseString = (String) httpSession.getResponseData();

			if (httpSession.equals(forgetPwdQueryMobileSession))
			{
				// 查询绑定的手机号
				ForgetPwdQueryMobileResponse response = new ForgetPwdQueryMobileResponse(responseString);
				if (response.getCode() == 1)
				{
					// Stored before chaining so the email reply handler can check both bindings
					// together.
					queryData.setMobileResponse(response);
					// 继续查询绑定的邮箱
					forgetPwdQueryEmailSession = new ForgetPwdQueryEmailSession(accountString);
					httpApp.request(forgetPwdQueryEmailSession);
				}
				else
				{
					httpApp.dialogDismiss();
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			else if (httpSession.equals(forgetPwdQueryEmailSession))
			{
				ForgetPwdQueryEmailResponse response = new ForgetPwdQueryEmailResponse(responseString);
				if (response.getCode() == 1)
				{
					queryData.setEmailResponse(response);
					// With neither contact bound, recovery cannot go on: the layout stays hidden
					// and the account field stays editable.
					if (queryData.isBindMoblie() == false && queryData.isBindEmail() == false)
					{
						Toast.makeText(getContext(), ResUtil.getString("cyrorel_forget_pwd_error_can_not_use"), Toast.LENGTH_SHORT)
							.show();
					}
					else
					{
						// 显示
						boolean isSelect = false;
						if (queryData.isBindMoblie())
						{
							// 已绑定手机号
							textMobile.setText(BillingStringUtil.showMobile(queryData.getMobile()));
							isSelect = true;
							showState(0);
						}
						else
						{
							layoutMobile.setVisibility(View.GONE);
						}

						if (queryData.isBindEmail())
						{
							textEmail.setText(BillingStringUtil.showEmail(queryData.getEmail()));
							if (isSelect == false)
							{
								showState(1);
							}
						}
						else
						{
							layoutEmail.setVisibility(View.GONE);
						}

						// Locking the account field and hiding the lookup button keeps
						// accountString equal to the account that was looked up.
						inputAccount.setEnabled(false);
						buttonCaptcha.setVisibility(View.INVISIBLE);
						layout.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			else if (httpSession.equals(forgetPwdSendMoblieSession))
			{
				BaseJsonResponse response = new BaseJsonResponse(responseString);
				if (response.getCode() == 1)
				{
					Toast.makeText(getContext(), ResUtil.getString("cyrorel_forget_pwd_send_ok"), Toast.LENGTH_SHORT).show();
					Bundle args = new Bundle();
					// ForgetPwdPage2 reads these two keys to choose its channel and its countdown
					// length.
					args.putString("account", accountString);
					args.putInt("state", state);
					getPageManager().forward(ForgetPwdPage2.class, args);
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
					Bundle args = new Bundle();
					args.putString("account", accountString);
					args.putInt("state", state);
					// The email branch forwards the same arguments as the mobile branch; only the
					// request differs.
					getPageManager().forward(ForgetPwdPage2.class, args);
				}
				else
				{
					Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// 0: 手机, 1: 邮箱
	private void showState(int state)
	{
		// The choice is stored first so the confirm button and forwarded arguments use it. A value
		// other than 0 or 1 is stored but changes no view.
		this.state = state;
		if (state == 0)
		{
			imageMobile.setImageResource(ResUtil.getDrawableId("cyrorel_check_on"));
			textMobile.setVisibility(View.VISIBLE);
			imageEmail.setImageResource(ResUtil.getDrawableId("cyrorel_check_off"));
			textEmail.setVisibility(View.INVISIBLE);
		}
		else if (state == 1)
		{
			imageMobile.setImageResource(ResUtil.getDrawableId("cyrorel_check_off"));
			textMobile.setVisibility(View.INVISIBLE);
			imageEmail.setImageResource(ResUtil.getDrawableId("cyrorel_check_on"));
			textEmail.setVisibility(View.VISIBLE);
		}
	}
}
