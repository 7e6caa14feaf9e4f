package com.sdk.define;

/**
 * Synchronous calls made from the C project. Ordinals follow declaration order, so keep existing
 * constants in place and append new ones.
 */
public enum CProjectInvokeMessage {

	//同步调用获取APP版本号
	PLATFORM_SYNC_CALL_GET_APP_VER,
	//同步调用获取可写目录
	PLATFORM_SYNC_CALL_GET_WRITABLE_PATH,
	
	//同步调用获取电池电量
	PLATFORM_SYNC_CALL_GET_BATTERY_LEVEL,

	/*
	 * voice
	 */
	// 同步调用中获取当前的通话账号
	PLATFORM_SYNC_CALL_GET_VOICE_LOGIN_USER,
	// 同步调用中获取当前的通话和好友信息
	PLATFORM_SYNC_CALL_GET_MSG_LIST,
	// 同步调用中获取当前是否在房间内
	PLATFORM_SYNC_CALL_IS_IN_THIS_ROOM,
	// 同步调用中获取当前是否已下载过
	PLATFORM_SYNC_CALL_MSG_DID_DOWNLOAD,

	//同步调用获取匿名账号信息
	PLATFORM_SYNC_CALL_THIRDPARTYACCOUNTINFO,
	
	// 同步调用中获取进程
	PLATFORM_SYNC_CALL_ANDROID_ENUMPROCESSES,
	
	//上传dump文件
	PLATFORM_SYNC_CALL_UPLOAD_DUMP_LOG_FILE,
	//是否支持语音
	PLATFORM_SYNC_CALL_ANDROID_CHECK_VOICE_SUPPORT,
	//显示内存
	PLATFORM_SYNC_CALL_START_CHECK_MEMORY,
	
	//iOS 显示或隐藏登陆界面按钮
    PLATFORM_SYNC_CALL_IOS_GAME_CENTER_AUTHED,
    
    //android 显示或隐藏登陆界面按钮
    PLATFORM_SYNC_CALL_ANDROID_CHECK_USER_CENTER,
}
