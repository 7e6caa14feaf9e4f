package com.cyrorel;

import android.content.Context;

import com.cyrorel.net.HttpApp;
import com.cyrorel.net.HttpResult;
import com.cyrorel.net.HttpSession;
import com.cyrorel.net.OnHttpResultListener;
import com.cyrorel.session.BillingLoginSession;
import com.cyrorel.session.BindAccountSession;
import com.cyrorel.session.ForgetPwdQueryEmailSession;
import com.cyrorel.session.ForgetPwdQueryMobileSession;
import com.cyrorel.session.ForgetPwdResetEmailSession;
import com.cyrorel.session.ForgetPwdResetMobileSession;
import com.cyrorel.session.ForgetPwdSendEmailSession;
import com.cyrorel.session.ForgetPwdSendMobileSession;
import com.cyrorel.session.RegisterCommonSession;
import com.cyrorel.session.RegisterMoblieSendSession;
import com.cyrorel.session.RegisterMoblieSession;
import com.cyrorel.session.RegisterRandomSession;
import com.cyrorel.session.RegisterSquenceSession;

/**
 * Static entry points. Each builds one HttpSession from its arguments and sends it through http().
 */
public class BillingInterface {
	
	/**
	 * Receives the raw response text only after a successful request.
	 */
	public static interface Callback {
		/**
		 * @param result 服务器返回的响应数据
		 */
		void onCallback(String result);
	}
	
	/**
	 * A new HttpApp is created per call. The callback fires only on success, so failures never
	 * reach it. A null callback still sends the request, but the result is discarded.
	 */
	private static void http(final Context context, final Callback callback, final HttpSession session) {
		HttpApp app = new HttpApp(context);
		app.setOnHttpResultListener(new OnHttpResultListener() {
			@Override
			public void onHttpResult(HttpResult result) {
				if(result.isSuccess()) {
					if(callback != null) {
						// The session's response data must be a String, or this cast throws
						// ClassCastException.
						String data = (String) session.getResponseData();
						callback.onCallback(data);
					}
				}				
			}
		});
		app.request(session);
	}
	
	/** 登录
	 * @param context
	 * @param callback
	 * @param account
	 * @param pwd
	 * @param useruuid
	 * @param eventId
	 */
	public static void billingLogin(Context context, Callback callback, String account, String pwd, String useruuid, String eventId) {
		// Arguments pass to the session unchanged and in this order.
		HttpSession session = new BillingLoginSession(account, pwd, useruuid, eventId);
		http(context, callback, session);
	}
	
	public static void modifyPwd() {
		// TODO
	}
	
	/** 绑定SNAIL的账户
	 * @param context
	 * @param callback
	 * @param account
	 * @param oldPwd
	 * @param aliase
	 * @param newPwd
	 */
	public static void bindAccount(Context context, Callback callback, String account, String oldPwd, String aliase, String newPwd) {
		BillingInterface.http(context, callback, new BindAccountSession(account, oldPwd, aliase, newPwd));
	}

	public static void bindEmailChangeCheckCode() {
		// TODO
	}
	
	public static void bindEmailChangeSendNew() {
		// TODO
	}
	
	public static void bindEmailChangeSendOld() {
		// TODO
	}
	
	public static void bindEmailChange() {
		// TODO
	}
	
	public static void bindEmailSend() {
		// TODO
	}
	
	public static void bindEmail() {
		// TODO
	}
	
	public static void bindMobileChangeCheckCode() {
		// TODO
	}
	
	public static void bindMobileChangeSendNew() {
		// TODO
	}
	
	public static void bindMobileChangeSendOld() {
		// TODO
	}
	
	public static void bindMobileChange() {
		// TODO
	}
	
	public static void bindMobileSend() {
		// TODO
	}
	
	public static void bindMobile() {
		// TODO
	}
	
	/** 忘记密码，查询邮箱的状态
	 * @param context
	 * @param callback
	 * @param account
	 */
	public static void forgetPwdQueryEmail(Context context, BillingInterface.Callback callback, String account) {
		// First step of email recovery. The account's email status is queried before a code is
		// sent.
		HttpSession session = new ForgetPwdQueryEmailSession(account);
		http(context,callback, session);
	}
	
	/** 忘记密码，发送邮件获取验证码
	 * @param context
	 * @param callback
	 * @param account
	 */
	public static void forgetPwdSendEmail(Context context, BillingInterface.Callback callback, String account) {
		// Requests the verification code that forgetPwdResetEmail expects as its code argument.
		HttpSession session = new ForgetPwdSendEmailSession(account);
		http(context, callback, session);
	}
	
	/** 忘记密码，重置密码
	 * @param context
	 * @param callback
	 * @param account
	 * @param code
	 * @param newPassword
	 */
	public static void forgetPwdResetEmail(Context context, BillingInterface.Callback callback, String account,
			String code, String newPassword) {
		// The code must be the one sent by forgetPwdSendEmail for the same account.
		HttpSession session = new ForgetPwdResetEmailSession(account, code, newPassword);
		http(context, callback, session);		
	}
	
	/** 忘记密码，查询是否已绑定手机
	 * @param context
	 * @param callback
	 * @param account
	 */
	public static void forgetPwdQueryMobile(Context context, BillingInterface.Callback callback, String account) {
		// First step of mobile recovery. It checks whether a phone is bound to the account.
		HttpSession session = new ForgetPwdQueryMobileSession(account);
		http(context, callback, session);
	}
	
	/** 忘记密码，发送验证码
	 * @param context
	 * @param callback
	 * @param account
	 */
	public static void forgetPwdSendMoblie(Context context, BillingInterface.Callback callback, String account) {
		// Requests the SMS code that forgetPwdResetMobile expects.
		HttpSession session = new ForgetPwdSendMobileSession(account);
		http(context, callback, session);
	}
	
	/** 忘记密码，重置密码
	 * @param context
	 * @param callback
	 * @param account
	 * @param code
	 * @param newPassword
	 */
	public static void forgetPwdResetMobile(Context context, BillingInterface.Callback callback, String account,
			String code, String newPassword) {
		HttpSession session = new ForgetPwdResetMobileSession(account, code, newPassword);
		http(context, callback, session);
	}
	
	/** 普通的注册
	 * @param context
	 * @param callback
	 * @param username
	 * @param pwd
	 * @param eventId
	 */
	public static void registerCommon(Context context, BillingInterface.Callback callback, String username,
			String pwd, String eventId) {
		// Plain registration, with no verification code.
		HttpSession session = new RegisterCommonSession(username, pwd, eventId);
		http(context, callback, session);
	}
	
	/** 发送短信帐号注册发送短信接口
	 * @param context
	 * @param callback
	 * @param phoneNumber
	 */
	public static void registerMoblieSend(Context context, BillingInterface.Callback callback, String phoneNumber) {
		// Sends the SMS whose code registerMoblie needs.
		HttpSession session = new RegisterMoblieSendSession(phoneNumber);
		http(context, callback, session);
	}
	
	/** 手机注册
	 * @param context
	 * @param callback
	 * @param code
	 * @param username
	 * @param password
	 * @param eventId
	 */
	public static void registerMoblie(Context context, BillingInterface.Callback callback, String code,
			String username, String password, String eventId) {
		// The code comes from registerMoblieSend. Note that code is the first argument, before
		// username.
		HttpSession session = new RegisterMoblieSession(code, username, password, eventId);
		http(context, callback, session);
	}
	
	/** 随机获取一个账号
	 * @param context
	 * @param callback
	 * @param eventId
	 */
	public static void registerRandom(Context context, BillingInterface.Callback callback, String eventId) {
		// The server chooses the account, which arrives in the callback's response text.
		HttpSession session = new RegisterRandomSession(eventId);
		http(context, callback, session);
	}
	
	/** 从服务器获取一个唯一的序列
	 * @param context
	 * @param callback
	 */
	public static void registerSquence(Context context, BillingInterface.Callback callback) {
		// Takes no input; the server returns a unique sequence.
		HttpSession session = new RegisterSquenceSession();
		http(context, callback, session);
	}
	
	public static void userInfo() {
		// TODO
	}
	
}
