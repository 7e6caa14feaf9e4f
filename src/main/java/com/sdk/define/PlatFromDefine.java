/*
 * Holds process-wide state and constants that the rest of the SDK reads through static getters and
 * setters: the Android context, the game activity, the handler that receives native messages,
 * platform details, screen orientation, a debug flag, a data-collection address and log settings.
 * The message constants are the contract with CProjectHandle, which accepts only messages whose
 * what equals ANDROID_MESSAGE_JNI and reads the message id and encoded parameters from the two
 * bundle keys. Setters must run before the matching getters are used; until then the references
 * are null and the orientation is -1.
 */
package com.sdk.define;

import android.content.Context;

import com.android.gl2jni.GL2JNIActivity;
import com.sdk.handle.CProjectHandle;
import com.sdk.utils.PlatformInfo;

public class PlatFromDefine {
	public static final Boolean PLATFORM_IS_DEBUG = false;
	/**
	 * Value of Message.what that CProjectHandle treats as a native-to-Java call; other messages
	 * only reach the base handler.
	 */
	public static final int ANDROID_MESSAGE_JNI = 1983;
	public static final String ANDROID_SO_TAG_FILE = "so.tmp";
	public static final String ANDROID_MESSAGE_ID_KEY = "MessageID";
	public static final String ANDROID_MESSAGE_PARAMS_KEY = "ParamsOfMessage";
	/**
	 * Created once by set_mPlatformInfo and null until then, so readers such as the order-creation
	 * callback depend on that call having happened first.
	 */
	private static PlatformInfo _mPlatformInfo = null;
	
	/************************注册系统常量定义************************/
	public final static int	REGIST_CMD_ONEKEY = 1;						//一键注册
	public final static int REGIST_CMD_COMMONREGISTER = 1001;			//正常注册
	public final static int	REGIST_CMD_MOBILEREGISTER = 1002;			//手机注册
	
	private static CProjectHandle mCProjectHandler = null;
	private static GL2JNIActivity mGameActivity = null;
	private static Context mBaseContext = null;
	private static LogConfig logConfig = new LogConfig(); 
	
	/******************数据收集参数定义*************************/
	private static String DataCollectRUL ="http://collect.example/actionimp.json";
	private static boolean PlatformIsdebug = false;
	private static int mScreenOrientation = -1;		//屏幕方向

	public static LogConfig getLogConfig(){
		return logConfig;
	}
	
	public static String getDataCollectRUL() {
		return DataCollectRUL;
	}

	/**
	 * Null or empty input is ignored, so the previous address stays in effect.
	 */
	public static void setDataCollectRUL(String dataCollectRUL) {
		if(dataCollectRUL != null && !dataCollectRUL.isEmpty()){	
			DataCollectRUL = dataCollectRUL;
		}
	}

	public static boolean getPlatformIsdebug() {
		return PlatformIsdebug;
	}

	public static void setPlatformIsdebug(boolean platformIsdebug) {
		PlatformIsdebug = platformIsdebug;
	}
	
	public static PlatformInfo get_mPlatformInfo() {
		return _mPlatformInfo;
	}

	/**
	 * Only the first call builds the info; later calls with different values are silently dropped,
	 * so the channel cannot be changed afterwards.
	 */
	public static void set_mPlatformInfo(String nameVal, String idVal,String mediaVal, Boolean isLogigByPlatFromVal,String packageName) {
		
		if(_mPlatformInfo == null){
			_mPlatformInfo =  new PlatformInfo(nameVal, idVal, mediaVal,isLogigByPlatFromVal,packageName);
		}
	}

	public static CProjectHandle getmCProjectHandler() {
		return mCProjectHandler;
	}

	public static void setmCProjectHandler(CProjectHandle mCProjectHandler) {
		PlatFromDefine.mCProjectHandler = mCProjectHandler;
	}

	public static int getmScreenOrientation() {
		return mScreenOrientation;
	}

	public static void setmScreenOrientation(int mScreenOrientation) {
		PlatFromDefine.mScreenOrientation = mScreenOrientation;
	}

	public static GL2JNIActivity getmGameActivity() {
		return mGameActivity;
	}

	public static void setmGameActivity(GL2JNIActivity mGameActivity){
		PlatFromDefine.mGameActivity = mGameActivity;
	}

	public static Context getmBaseContext() {
		return mBaseContext;
	}
	
	public static void setmBaseContext(Context mBaseContext) {
		PlatFromDefine.mBaseContext = mBaseContext;
	}
	
	public final static int SNAIL_LOGIN_STATUS_CANCEL = 0;
	public final static int SNAIL_LOGIN_STATUS_FAIL = 1;
	public final static int SNAIL_LOGIN_STATUS_SUCCESS = 2;
	public final static int SNAIL_LOGIN_STATUS_GUEST_SUCCESS = 3;
	public final static int SNAIL_SWITCH_ACCOUNT_SUCCESS = 100;
	
	public final static int SNAIL_PAY_SUCCESS = 0;
	public final static int SNALI_PAY_FAILED = 1;
	public final static int SNAIL_PAY_CALCEL = 2;
	
	public final static int SNAIL_PLATFORM_INIT_SUCCESS = 0;
	public final static int SNAIL_PLATFORM_INIT_FAILED = 1;
	
	public final static int ANDROID_GAME_ID = 54;
}
