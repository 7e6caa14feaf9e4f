package com.sdk.define;

/**
 * How the account in PLATFORM_CALLBACK_LOGIN was signed in. Only the ordinal reaches native code,
 * as the fifth entry of that callback, so the order must stay as it is.
 */
public enum GameLoginType {
	LOGIN_BY_PASSWORD,		//账号密码登录
	LOGIN_BY_LOGINSTRING,	//登录串(第三方)登录
}
