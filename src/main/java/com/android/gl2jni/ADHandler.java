/*
 * Runs ad-tracking requests on the activity's main thread. DataCollect posts AD_PAUSE, AD_RESUME
 * or AD_EVENT messages whose Bundle carries "strAccount", "strFenbianlv" and, for events, "event".
 * handleMessage forwards each one to the matching UserDefHttpUtil call, together with the stored
 * media channel id and the game id from PlatFromDefine. Messages with any other what code are
 * ignored.
 */
package com.android.gl2jni;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sdk.define.PlatFromDefine;
import com.snail.statistic.register.UserDefHttpUtil;

public class ADHandler extends Handler {
	public static final String TAG = "appstore";
	private Activity mActivity;
	/**
	 * Media channel id, fixed at construction and sent with every request.
	 */
	private String mStrMediaChannelId;

	public static final int AD_PAUSE = 1;
	public static final int AD_RESUME = 2;
	public static final int AD_EVENT = 3;

	public ADHandler(Activity activity, String strMeiaId) {
		// Binding to the main looper makes handleMessage run on the UI thread, whichever thread
		// sent the message.
		super(activity.getMainLooper());
		mActivity = activity;
		mStrMediaChannelId = strMeiaId;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle b = msg.getData();

		switch (msg.what) {
		case AD_PAUSE: {
			String strAccount = b.getString("strAccount");
			String strFenbianlv = b.getString("strFenbianlv");
			Log.w(TAG, "AD pause strChannelId=" + mStrMediaChannelId + " strAccount = " + strAccount + " strGameId = " + String.valueOf(PlatFromDefine.ANDROID_GAME_ID) + " strFenbianlv = " + strFenbianlv);
			UserDefHttpUtil.pause(mActivity, mStrMediaChannelId, strAccount, String.valueOf(PlatFromDefine.ANDROID_GAME_ID), strFenbianlv);
			break;
		}
		case AD_RESUME: {
			String strAccount = b.getString("strAccount");
			String strFenbianlv = b.getString("strFenbianlv");
			Log.w(TAG, "AD resume strChannelId = " + mStrMediaChannelId + " strAccount = " + strAccount + " strGameId = " + String.valueOf(PlatFromDefine.ANDROID_GAME_ID) + " strFenbianlv = " + strFenbianlv);
			UserDefHttpUtil.resume(mActivity, mStrMediaChannelId, strAccount, String.valueOf(PlatFromDefine.ANDROID_GAME_ID), strFenbianlv);
			Log.w(TAG, "UserDefHttpUtil.resume finish!");
			break;
		}
		case AD_EVENT: {
			// Bundle.getInt yields 0 when the key is absent, and the id is sent to UserDefHttpUtil
			// as a decimal string.
			int event = b.getInt("event");
			String strAccount = b.getString("strAccount");
			String strFenbianlv = b.getString("strFenbianlv");

			Log.w(TAG, "AD event id = " + event + " strChannelId = " + mStrMediaChannelId + " strAccount = " + strAccount + " strGameId = " + String.valueOf(PlatFromDefine.ANDROID_GAME_ID));
			UserDefHttpUtil.event(mActivity, String.valueOf(event), mStrMediaChannelId, strAccount, String.valueOf(PlatFromDefine.ANDROID_GAME_ID), strFenbianlv, "2");
			break;
		}
		}
	}
}
