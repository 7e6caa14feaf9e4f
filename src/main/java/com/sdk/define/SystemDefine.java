/*
 * Holds the log tag shared by the SDK's trace messages.
 */
package com.sdk.define;

public class SystemDefine {//系统常量定义
	//LOG设置
	public static final String TRACE_TAG = "9YYD_TraceLog";
}
