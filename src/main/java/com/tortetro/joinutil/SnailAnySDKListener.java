package com.tortetro.joinutil;

/**
 * Results the channel SDK reports back to the game (see CPlatformSupport). Result codes are the
 * PlatFromDefine constants.
 */
public interface SnailAnySDKListener {
	/**
	 * An order number was created for a coming payment.
	 */
	void onPaymentCreateNoOrderCallback(String order);

	void onPayCallback(int result, String msg);

	void onInitFinished(int result);

	/**
	 * loginString is "LoginByPass" for accounts signed in with a password; otherwise it is the
	 * login string of a third-party account.
	 */
	void onLoginFinished(int statusCode, String uin, String sessionId, String loginString);

	void onLogoutFinished(int ret, String msg);

	void onSwitchAccountFinished(int ret, String msg);

	void onUserCenterSwitchAccountFinished(int ret, String msg);

	void onBindAccountCallback(int ret, String msg);

	void onBindMobileCallback(int ret, String msg);

	void onBindEmailCallback(int ret, String msg);
}
