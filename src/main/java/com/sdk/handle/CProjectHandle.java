/*
 * Receives messages on the looper passed to the constructor and turns those marked with
 * ANDROID_MESSAGE_JNI into OnMessage calls. The message id is read as an ordinal of
 * CProjectToAndroid and the parameters are decoded from a CVarList byte array. Subclasses override
 * OnMessage and InvokeFromCProject; the base versions do nothing and return null.
 */
package com.sdk.handle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.sdk.define.CProjectInvokeMessage;
import com.sdk.define.CProjectToAndroid;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.CVarList;

public class CProjectHandle extends Handler { //CProject调用Java消息队列，系统自动回调
	
	public CProjectHandle(Looper looper) {
		super(looper);
	}
	
	public Object InvokeFromCProject(CProjectInvokeMessage msgID, CVarList params) {
		return null;
    }
	
    protected void OnMessage(CProjectToAndroid msgID, CVarList msgParems)
    {
    }
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what == PlatFromDefine.ANDROID_MESSAGE_JNI)
		{
			Bundle msgParams = msg.getData();
			try { 
				// An id outside the enum range, a missing byte array or a malformed payload throws
				// here and is only logged, so OnMessage is not called.
				final CProjectToAndroid msgID = CProjectToAndroid.values()[msgParams.getInt(PlatFromDefine.ANDROID_MESSAGE_ID_KEY)];
				final CVarList msgParems = CVarList.decodeByteArray(msgParams.getByteArray(PlatFromDefine.ANDROID_MESSAGE_PARAMS_KEY));
				OnMessage(msgID, msgParems);
		    } catch (Exception e) {
		     	e.printStackTrace();
		     	Log.e("Android-SnailSDK", "call Android error.", e);
		    }
		}
	}
}
