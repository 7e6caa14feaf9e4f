package com.sdk.define;

/**
 * Answer to PLATFORM_SYNC_CALL_ANDROID_CHECK_USER_CENTER. Only the ordinal reaches native code, so
 * the order must stay as it is.
 */
public enum ShowUsercenterFormGame {
	USER_CENTER_BTN_SHOW,	//显示用户中心按钮
	USER_CENTER_BTN_HIDE,	//隐藏用户中心按钮
}
