/*
 * Static front end for game statistics. Most calls pack their arguments into a Bundle and post a
 * Message to DataCollectHandle, which hands them to SnailLog, while the Ad* calls post to
 * ADHandler instead. setActivity must run before the collection calls, and ActiveAd before the ad
 * calls; while the matching handler is null, nothing is sent. The Bundle keys and what codes used
 * here must match the ones the handlers read. The class also keeps a start time and a pause offset
 * to derive the seconds reported by onPause and collectLogout, and it caches the last ad account
 * and Fenbianlv in an AdInfo.
 */
package com.android.gl2jni;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sdk.define.PlatFromDefine;
import com.snail.statistic.log.SnailLog;
import com.snail.util.CatcherInfo;

public class DataCollect {
	private static final String TAG = "appstore";

	public static final int actTime = 5 * 60;
	/**
	 * Epoch milliseconds of the first setActivity call; 0 means it has not been set yet.
	 */
	private static long smStartGameTime = 0;
	/**
	 * Despite the name, this holds the milliseconds elapsed since smStartGameTime at the last
	 * onPause, and collectLogout subtracts it.
	 */
	private static long smPauseSecondsTime = 0;

	static public Context mContext = null;
	static public Activity mActivity = null;

	public static Handler mHandler = null;
	public static Handler mADHandler = null;

	private static AdInfo mAdInfomation = new AdInfo();
	
	//设置Activity
	static public void setActivity(Activity activity)
	{
		mActivity = activity;
		// The handler is replaced on every call, so later messages go to a handler bound to the
		// newest activity.
		mHandler = new DataCollectHandle(activity);
		
		//设置初始化时间（用于和暂停时间相减来计算活动时间）
		if (smStartGameTime == 0) {
			// This is set only once, so calling setActivity again for a new activity does not
			// restart the elapsed-time clock.
			smStartGameTime = System.currentTimeMillis();
		}
	}
	
	//得到游戏开始到现在的时间
	private static long GetCurrMillisTimeToStartGame(){
		// If setActivity has not run yet, the start time is still 0, so this returns raw epoch
		// milliseconds.
		return System.currentTimeMillis() - smStartGameTime;
	}
	
	public static void ActiveAd(Activity activity) {
		// Ad calls do nothing until this creates the ad handler; the channel id is read once here
		// and kept by the handler.
		mADHandler = new ADHandler(activity, PlatFromDefine.get_mPlatformInfo().get_mediaID());
		Log.w(TAG, "Active AD collect and Media channel id is " + PlatFromDefine.get_mPlatformInfo().get_mediaID() + " nMediaID=" + PlatFromDefine.get_mPlatformInfo().get_mediaID());
	}

	// 数据采集初始化
	public static void dataCollectionInit(int gameId, int serverId,
			String serverIp, String account, String roleName,
			String channelId, String url, String myFenBianLv) {
		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = DataCollectHandle.COLLECT_INIT;
			Bundle b = new Bundle();
			b.putInt("gameId", gameId);
			b.putInt("serverId", serverId);
			b.putString("serverIp", serverIp);
			b.putString("account", account);
			b.putString("roleName", roleName);
			// The role name reaches CatcherInfo right away on the calling thread, before the
			// queued init message runs.
			CatcherInfo.getInstance().setRoleName(roleName);
			b.putString("channelId", channelId);
			b.putString("url", url);
			b.putString("myFenBianLv", myFenBianLv);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	// 采集登录
	public static void collectLogin(boolean isSuccess, int actTime) {
		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = DataCollectHandle.COLLECT_LOGIN;
			Bundle b = new Bundle();
			b.putInt("actTime", actTime);
			b.putBoolean("isSuccess", isSuccess);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	// 游戏启动
	public static void onCreate() {

	}

	// 游戏暂停
	public static void onPause() {
		
		//游戏暂停的时间
		smPauseSecondsTime = GetCurrMillisTimeToStartGame();
		Log.w(TAG, "DataCollect.onPause");
		if (mHandler != null) {
			Message.obtain().what = DataCollectHandle.COLLECT_OFFLINE;

			// Milliseconds become whole seconds by truncating division; for example, 125400 ms
			// gives 125.
			int offLineSeconds = Integer.valueOf(String
					.valueOf(smPauseSecondsTime / 1000));
			// Unlike the other collectors, this reports straight to SnailLog on the calling
			// thread, with actTime 0.
			SnailLog.collectOffLine(mActivity, 0, offLineSeconds);
		}
	}
	
	// 游戏重进
	public static void onResume() {
		Log.w(TAG, "DataCollect.onResume");
	}

	// 采集创建角色
	public static void collectCreateRole(int actTime) {
		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = DataCollectHandle.COLLECT_CREATEROLE;
			Bundle b = new Bundle();
			b.putInt("actTime", actTime);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	// 采集用户激活
	public static void collectActivation() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(DataCollectHandle.COLLECT_ACTIVITE);
		}
	}

	// 采集初次加载资源
	public static void collectLoadResource(boolean isSuccess) {
		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = DataCollectHandle.COLLECT_LOADRES;
			Bundle b = new Bundle();
			b.putBoolean("isSuccess", isSuccess);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	// 采集短时登出，重登录
	public static void collectLoginAgain(boolean isSuccess) {
		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = DataCollectHandle.COLLECT_LOGINAGAIN;
			Bundle b = new Bundle();
			b.putBoolean("isSuccess", isSuccess);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	public static void collectStart() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(DataCollectHandle.COLLECT_START);
		}
	}

	public static void collectOffLine(int actTime, int putTime) {
		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = DataCollectHandle.COLLECT_OFFLINE;
			Bundle b = new Bundle();
			b.putInt("actTime", 0);
			b.putInt("putTime", putTime);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	// 采集游戏退出
	public static void collectLogout(int actTime) {
		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = DataCollectHandle.COLLECT_LOGOUT;
			Bundle b = new Bundle();
			
			b.putInt("actTime", 0);
			// Seconds played since the last onPause, or since start if there was none. A pause at
			// 600000 ms and a logout at 900000 ms give (900000 - 600000) / 1000 = 300.
			b.putInt("putTime", Integer.valueOf(String.valueOf((GetCurrMillisTimeToStartGame() - smPauseSecondsTime) / 1000)));
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	// 自定义事件采 集
	public static void collectCustomEvent(int eventID, int actTime,
			String content) {
		if (mHandler != null) {
			Message msg = Message.obtain();
			msg.what = DataCollectHandle.COLLECT_CUSTOMEVENT;
			Bundle b = new Bundle();
			b.putInt("eventID", eventID);
			b.putInt("actTime", actTime);
			b.putString("content", content);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	public static void AdPause(String strAccount, String strFenbianlv) {
		if (mADHandler != null) {
			Message msg = Message.obtain();
			msg.what = ADHandler.AD_PAUSE;

			Bundle b = new Bundle();
			b.putString("strAccount", strAccount);
			b.putString("strFenbianlv", strFenbianlv);

			msg.setData(b);
			mADHandler.sendMessage(msg);

			// Cached after sending so that a later AdEvent can reuse the Fenbianlv value.
			mAdInfomation.mStrAccount = strAccount;
			mAdInfomation.mStrFenbianlv = strFenbianlv;
		}
	}

	public static void AdResume(String strAccount, String strFenbianlv) {
		if (mADHandler != null) {
			Message msg = Message.obtain();
			msg.what = ADHandler.AD_RESUME;

			Bundle b = new Bundle();
			b.putString("strAccount", strAccount);
			b.putString("strFenbianlv", strFenbianlv);

			msg.setData(b);
			mADHandler.sendMessage(msg);

			mAdInfomation.mStrAccount = strAccount;
			mAdInfomation.mStrFenbianlv = strFenbianlv;
		}
	}

	public static void AdEvent(int event, String strAccount) {
		if (mADHandler != null) {
			Log.w(TAG, "DataCollect::AdEvent(" + event + "," + strAccount
					+ ",)");
			Message msg = Message.obtain();
			msg.what = ADHandler.AD_EVENT;

			Bundle b = new Bundle();
			b.putInt("event", event);
			b.putString("strAccount", strAccount);
			// Fenbianlv comes from the last AdPause or AdResume, and it is null if neither has
			// run.
			b.putString("strFenbianlv", mAdInfomation.mStrFenbianlv);

			msg.setData(b);
			mADHandler.sendMessage(msg);

			// Only the account is refreshed; the cached Fenbianlv stays as it was.
			mAdInfomation.mStrAccount = strAccount;
		}
	}
}
