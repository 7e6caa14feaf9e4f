/*
 * Receives callbacks from the platform SDK listener and forwards their results to native code
 * through GL2JNILib.CallCProject. Each result is packed into a CVarList whose entry order the
 * native side reads by position. Order creation is shaped by channel name, and login adds a login
 * type derived from the login string. Account switching reports through the same logout callback
 * as logout, while the payment result and bind callbacks only log or do nothing.
 */
package com.sdk.handle;

import android.util.Log;

import com.android.gl2jni.GL2JNILib;
import com.sdk.define.AndroidToCProject;
import com.sdk.define.GameLoginType;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.CVarList;
import com.tortetro.joinutil.SnailAnySDKListener;

public class PlatFormListener implements SnailAnySDKListener{
	/**
	 * 订单创建回调，将订单信息转发给游戏
	 */
	@Override
	public void onPaymentCreateNoOrderCallback(String strOrder) {
		Log.e("CreateNoOrderCallback====", strOrder);
		CVarList res = new CVarList();
		// The channel name comes from the shared platform info, so set_mPlatformInfo must have run
		// before any order is created.
		if (PlatFromDefine.get_mPlatformInfo().get_channelName().equals("android_vivo"))
		{
			res.addString(strOrder);
			res.addInt(1);
			GL2JNILib.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_TRACE_ORDER, res);
		}
		else if (PlatFromDefine.get_mPlatformInfo().get_channelName().equals("android_meizu"))
		{
			// Expects at least five pipe-separated fields; for "a|b|c|5|e" the list becomes a, b,
			// two empty strings, c, the integer 5 and e.
			String[] strs = strOrder.split("\\|");
			if (strs != null && strs.length > 4){
				res.addString(strs[0]);
				res.addString(strs[1]);
				res.addString("");
				res.addString("");
				res.addString(strs[2]);
				res.addInt(Integer.valueOf(strs[3]));
				res.addString(strs[4]);
				GL2JNILib.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_TRACE_ORDER_MEIZU, res);
			} else {
				Log.e("TAG", "meizu create order failed");
			}
		}
		else {
			res.addString(strOrder);
			GL2JNILib.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_TRACE_ORDER, res);
		}
	}
	
	/*
	*支付回调
	*
	*/  
	@Override
	public void onPayCallback(int result, String msg) {
		Log.e("onPayCallback====", "支付回调");
	}
	
	/*
	*初始化回调
	*
	*/  
	@Override
	public void onInitFinished(int result) {
		Log.e("onInitFinished===", String.valueOf(result));
		CVarList res = new CVarList();
		res.addInt(result);
		GL2JNILib.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_INIT, res);
	}
	
	/**
	 * 登录回调
	 */	
	@Override
	public void onLoginFinished(int statusCode, String uin, String sessionid, String loginString) {
		CVarList res = new CVarList();
		res.addInt(statusCode);
		res.addString(uin);
		res.addString(sessionid);
		res.addString(loginString);
		// Only the exact string "LoginByPass" selects password login; any other value, including
		// null, selects login-string login.
		if ("LoginByPass".equals(loginString))
		{
			res.addInt(GameLoginType.LOGIN_BY_PASSWORD.ordinal());
		}
		else 
		{
			res.addInt(GameLoginType.LOGIN_BY_LOGINSTRING.ordinal());
		}
		// Index 4 is zero-based, so this reads the login type just added as the fifth entry.
		Log.d("9yyd", "LoginFinished, logintype = " + res.getInt(4));
		GL2JNILib.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_LOGIN, res);
	}
	
	@Override
	public void onLogoutFinished(int ret, String msg) {
		Log.e("LogoutFinished====", msg);
		CVarList cVarList = new CVarList(); 
		cVarList.addInt(ret);
		GL2JNILib.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_LOGOUT, cVarList);
	}

	@Override
	public void onSwitchAccountFinished(int ret, String msg) {
		CVarList cVarList = new CVarList(); 
		cVarList.addInt(ret);
		GL2JNILib.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_LOGOUT, cVarList);
	}
	
	@Override
	public void onUserCenterSwitchAccountFinished(int ret, String msg) {
	}
	
	@Override
	public void onBindAccountCallback(int ret, String msg) {
	}
	
	@Override
	public void onBindMobileCallback(int ret, String msg) {
	}
	
	@Override
	public void onBindEmailCallback(int ret, String msg) {
	}
}
