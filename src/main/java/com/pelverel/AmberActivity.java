/*
 * Main game activity: before the GL base activity is created, it loads config.ini into the shared
 * PlatFromDefine settings and registers itself, landscape orientation and a main-looper
 * GameHandler there. It then starts the AppsFlyer, Chartboost, InMobi and Facebook share SDKs.
 * Facebook share results reach native code as an int code through GL2JNILib.CallCProject.
 * Lifecycle callbacks are forwarded to Chartboost, the SnailAnySDKUser singleton and the Facebook
 * event logger. Activity results go to both SnailAnySDKUser and the CallbackManager that onCreate
 * stores in GameHandler.mCallbackMgr.
 */
package com.pelverel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.android.gl2jni.DataCollect;
import com.android.gl2jni.GL2JNIActivity;
import com.android.gl2jni.GL2JNILib;
import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.inmobi.commons.InMobi;
import com.sdk.define.AndroidToCProject;
import com.sdk.define.PlatFromDefine;
import com.sdk.handle.GameHandler;
import com.sdk.utils.CVarList;
import com.sdk.utils.IniReader;
import com.snail.SnailApp;
import com.tortetro.joinutil.SnailAnySDKUser;

import java.io.IOException;

import snail.fb.share.SnailFBShare;

public class AmberActivity extends GL2JNIActivity {
	@Override
    protected void onCreate(Bundle icicle) {
    	Log.i("trace", "trace->AmberActivity::onCreate");
    	
		// Config loading and platform registration happen before super.onCreate, so these values
		// are already set when the base activity's onCreate runs.
		LoadConfig();
		SnailApp.setContext(this.getApplicationContext());
		
		PlatFromDefine.setmScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		PlatFromDefine.setmGameActivity(this);
		PlatFromDefine.setmCProjectHandler(new GameHandler(getMainLooper()));
		
		DataCollect.setActivity(this);
		DataCollect.ActiveAd(this);
    	super.onCreate(icicle);
		

    	AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_KEY");
    	AppsFlyerLib.setCurrencyCode("USD");
    	AppsFlyerLib.sendTracking(getApplicationContext());
    	
    	Chartboost.startWithAppId(this, 
    			"YOUR_CHARTBOOST_APP_ID", 
    			"YOUR_CHARTBOOST_APP_SIGNATURE");
        Chartboost.onCreate(this);
        
        InMobi.initialize(this, "YOUR_INMOBI_PROPERTY_ID");
        
        // The manager is kept in a static field so onActivityResult can hand results back to the
        // Facebook SDK; it stays null until onCreate reaches this line.
        GameHandler.mCallbackMgr = CallbackManager.Factory.create();
        SnailFBShare.initFB(PlatFromDefine.getmGameActivity(), GameHandler.mCallbackMgr, new FacebookCallback<Sharer.Result>() {
			
			// Each share outcome goes to native code as a single int: 0 for error, 1 for success,
			// 2 for cancel.
			@Override
			public void onError(FacebookException error) {
				Log.d("9yyd", " onError "+error);

				CVarList res = new CVarList();
				res.addInt(0);
				GL2JNILib.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_FACEBOOK_SHARE, res);
			}
			
			@Override
			public void onCancel() {
				Log.d("9yyd", " onCancel ");
				CVarList res = new CVarList();
				res.addInt(2);
				GL2JNILib.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_FACEBOOK_SHARE, res);
			}
			
			@Override
			public void onSuccess(Sharer.Result result) {
				Log.d("9yyd", " onSuccess "+result);
				
				CVarList res = new CVarList();
				res.addInt(1);
				GL2JNILib.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_FACEBOOK_SHARE, res);
			}
		});
    }
    
	/**
	 * Copies the data-collect URL, crash-dump, log-upload and debug settings from config.ini into
	 * PlatFromDefine. If an IOException is thrown, the remaining settings are skipped and only the
	 * stack trace is printed, so those PlatFromDefine values keep whatever they held before.
	 */
	private void LoadConfig(){		
		try {
			IniReader tLogConfig = new IniReader(this, "config.ini",true);
			
			PlatFromDefine.setDataCollectRUL(tLogConfig.getValue("DataCollect", "url"));

			PlatFromDefine.getLogConfig().setAndroidNativeDumpFile(tLogConfig.getValue("native_dump", "upload_file_address"));
			PlatFromDefine.getLogConfig().setAndroidNativeDumpServer(tLogConfig.getValue("native_dump", "exception_address"));							
			PlatFromDefine.getLogConfig().setGameLogFile(tLogConfig.getValue("UpdateErrRep", "upload_file"));
			PlatFromDefine.getLogConfig().setGameLogServer(tLogConfig.getValue("UpdateErrRep", "upload_addr"));
			PlatFromDefine.getLogConfig().setGoogleDumpFile(tLogConfig.getValue("BreakPad", "BreakPadURL"));
			PlatFromDefine.getLogConfig().setGoogleDumpLog(tLogConfig.getValue("BreakPad", "BreakPadLog"));

			// A missing key counts as false, and only the exact lower-case string "true" turns
			// debug on; for example "TRUE" or "1" both give false.
			String sDebugValue = tLogConfig.getValue("Base", "PlatformIsdebug");
			if(sDebugValue == null){
				sDebugValue = "false";
			}
			if(sDebugValue.equals("true")){
				PlatFromDefine.setPlatformIsdebug(true);
			}else{
				PlatFromDefine.setPlatformIsdebug(false);
			}
			
			
		} 
		catch (IOException e) {
			e.printStackTrace();
		}		
	}
    
    /**
     * On resume the base activity goes first, then DataCollect, Chartboost, SnailAnySDKUser and
     * the Facebook event logger; onPause runs its hooks first so super.onPause is called last.
     */
    protected void onResume() {
        super.onResume();
        DataCollect.onResume();
        Chartboost.onResume(this);
        SnailAnySDKUser.getInstance().callOnResumeFunction();
        AppEventsLogger.activateApp(this);
    }
    
    protected void onPause() {
    	// The SDK pause hooks and the native pause notice all run before super.onPause is called.
    	SnailAnySDKUser.getInstance().callOnPauseFunction();
    	//Chartboost
        Chartboost.onPause(this);

        //send a callback to GL
        GL2JNILib.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_GAME_PAUSED, null);
        AppEventsLogger.deactivateApp(this);
    	super.onPause();
    }

    @Override
    protected void onDestroy() {
        Chartboost.onDestroy(this);
    	SnailAnySDKUser.getInstance().callOnDestoryFunction();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
    	// SnailAnySDKUser is notified before super.onStart and Chartboost after it; onStop keeps
    	// the same order.
    	SnailAnySDKUser.getInstance().callOnStartFunction();
        super.onStart();
        Chartboost.onStart(this);
    }

    
    @Override
    protected void onRestart() {
        super.onRestart();
        SnailAnySDKUser.getInstance().callOnRestartFunction();
    }
    
    @Override
    protected void onStop() {
    	SnailAnySDKUser.getInstance().callOnStopFunction();
        super.onStop();
        Chartboost.onStop(this);
	}
    
    @Override
    public void onBackPressed() {
        
        //If an interstitial is on screen, close it. 
        //Otherwise continue as normal.
        if(Chartboost.onBackPressed()){
			return;
		}else{
	        super.onBackPressed();
		}
    }
    
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	// Results go to the base class, then SnailAnySDKUser, then the Facebook callback manager,
    	// which passes a share dialog's result on to the share callback registered in onCreate.
    	super.onActivityResult(requestCode, resultCode, data);
    	SnailAnySDKUser.getInstance().callOnActivityResultFunction(requestCode, resultCode, data);
    	GameHandler.mCallbackMgr.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		SnailAnySDKUser.getInstance().callonNewIntentFunction(intent);
	}
    
}
