/*
 * Metadata keys; channel id, name and media id are read at startup.
 */
package com.sdk.define;

public enum MetaDefine {
	SNAIL_CHANNEL_ID,
	SNAIL_CHANNEL_NAME,
	MEDIA_ID,

	IS_SHOW_USERCENTER_FORM_GAME, 	//是否显示用户中心(true 显示)
}
