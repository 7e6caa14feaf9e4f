/*
 * Unpacks the Bundles that DataCollect posts and calls the matching SnailLog collection method on
 * the main thread, logging each call first except COLLECT_START. The COLLECT_* codes and the
 * Bundle keys must stay in step with DataCollect. A static flag makes the first COLLECT_LOGIN a
 * login report and each later one a re-login report. A static context, set by the newest
 * constructor, is passed to every SnailLog call except init.
 */
package com.android.gl2jni;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.snail.statistic.log.SnailLog;

class DataCollectHandle extends Handler
{
	static final String TAG = "appstore";
	Activity mActivity;

	static final int COLLECT_INIT = 1;
	static final int COLLECT_LOGIN = 2;
	static final int COLLECT_CREATEROLE = 3;
	static final int COLLECT_ACTIVITE = 4;
	static final int COLLECT_LOADRES = 5;
	static final int COLLECT_LOGINAGAIN = 6;
	static final int COLLECT_START = 7;
	static final int COLLECT_OFFLINE = 8;
	static final int COLLECT_LOGOUT = 9;
	static final int COLLECT_CUSTOMEVENT = 10;

	/**
	 * Static, so each new handler overwrites the context that all instances see.
	 */
	static Context mContext;

	DataCollectHandle(Activity activity) {
		// Using the main looper means the SnailLog calls happen on the UI thread, whichever thread
		// posted them.
		super(activity.getMainLooper());
		mActivity = activity;
		mContext = activity;
	}

	/**
	 * Missing int keys read as 0 and missing strings as null, and they are passed on that way.
	 */
	void DataCollectInit(Bundle bundle) {
		int gameId = bundle.getInt("gameId");
		int serverId = bundle.getInt("serverId");
		String serverIp = bundle.getString("serverIp");
		String account = bundle.getString("account");
		String roleName = bundle.getString("roleName");
		String channelId = bundle.getString("channelId");
		String url = bundle.getString("url");
		String myFenBianLv = bundle.getString("myFenBianLv");
		Log.w(TAG, "dataCollectionInit(" + gameId + "," + serverId + "," + serverIp + "," + account + "," + roleName + "," + channelId + "," + url + "," + myFenBianLv + ")");
		SnailLog.dataCollectionInit(gameId, serverId, serverIp, account,
					roleName, channelId, url, myFenBianLv);
	}
	
	/**
	 * Static, so it survives DataCollect replacing the handler; nothing in this class resets it.
	 */
	private static boolean m_bIsLogined = false;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch(msg.what) {
			case COLLECT_INIT:
			{
				Bundle bundle = msg.getData();
				DataCollectInit(bundle);
			}
			break;
			case COLLECT_LOGIN:
			{
				Bundle bundle = msg.getData();
				boolean isSuccess = bundle.getBoolean("isSuccess");
				int actTime = bundle.getInt("actTime");
				Log.w(TAG, "collectLogin(" + isSuccess + "," + actTime + ")");
				if (!m_bIsLogined) {
					// The first login in the process is reported as a login with its actTime, and
					// then the flag is set.
					SnailLog.collectLogin(mContext, isSuccess, actTime);
					m_bIsLogined = true;
				}
				else {
					// Any later login is reported as a re-login, and its actTime is not sent.
					SnailLog.collectLoginAgain(mContext, isSuccess);
				}
			}
			break;
			case COLLECT_CREATEROLE:
			{
				Bundle bundle = msg.getData();
				int actTime = bundle.getInt("actTime");
				Log.w(TAG, "collectCreateRole(" + actTime + ")");
				SnailLog.collectCreateRole(mContext, actTime);
			}
			break;
			case COLLECT_ACTIVITE:
			{
				Log.w(TAG, "collectActivation()");
				SnailLog.collectActivation(mContext);
			}
			break;
			case COLLECT_LOADRES:
			{
				Bundle bundle = msg.getData();
				boolean isSuccess = bundle.getBoolean("isSuccess");
				Log.w(TAG, "collectLoadResource(" + isSuccess + ")");
				SnailLog.collectLoadResource(mContext, isSuccess);
			}
			break;
			case COLLECT_LOGINAGAIN:
			{
				Bundle bundle = msg.getData();
				boolean isSuccess = bundle.getBoolean("isSuccess");
				Log.w(TAG, "collectLoginAgain(" + isSuccess + ")");
				SnailLog.collectLoginAgain(mContext, isSuccess);
			}
			break;
			case COLLECT_START:
			{
				// COLLECT_START carries no Bundle and is sent without logging.
				SnailLog.collectStart(mContext);
			}
			break;
			case COLLECT_OFFLINE:
			{
				Bundle bundle = msg.getData();
				int actTime = bundle.getInt("actTime");
				int putTime = bundle.getInt("putTime");
				Log.w(TAG, "collectOffLine(" + actTime + "," + putTime + ")");
				SnailLog.collectOffLine(mContext, actTime, putTime);
			}
			break;
			case COLLECT_LOGOUT:
			{
				Bundle bundle = msg.getData();
				int actTime = bundle.getInt("actTime");
				int putTime = bundle.getInt("putTime");
				Log.w(TAG, "collectLogout(" + actTime + "," + putTime + ")");
				// putTime is the number of seconds since the last pause, as computed in
				// DataCollect.collectLogout.
				SnailLog.collectLogout(mContext, actTime, putTime);
			}
			break;
			case COLLECT_CUSTOMEVENT:
			{
				Bundle bundle = msg.getData();
				int eventID = bundle.getInt("eventID");
				int actTime = bundle.getInt("actTime");
				String content = bundle.getString("content");
				Log.w(TAG, "collectCustomEvent(" + eventID + "," + actTime + "," + content + ")");
				SnailLog.collectCustomEvent(mContext, eventID, actTime, content);
			}
			break;
		}
	}
	
}
