/*
 * Application entry point that records the base context and the channel, media and package info
 * from metadata before the parent's startup runs. It also relaunches the launcher activity once
 * when a tag file exists on disk. The SnailAnySDKUser hooks run after the parent's create and
 * attach, and before its terminate.
 */
package com.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.MetaData;
import com.sdk.utils.SDCardScanner;
import com.snail.SnailApp;
import com.tortetro.joinutil.SnailAnySDKUser;

import java.io.File;

public class SnailApplication extends SnailApp {
	@Override
	public void onCreate() {	
		
		Log.i("trace", "trace->SnailAnySDKUser::onCreate");
		
		PlatFromDefine.setmBaseContext(getBaseContext());
		String tPlatformName = MetaData.getMeta(getApplicationContext(), MetaDefine.SNAIL_CHANNEL_NAME);
		boolean tIsChanel = true;
		// A missing channel name marks the build as not a channel build.
		if(tPlatformName == null)
			tIsChanel = false;
		PlatFromDefine.set_mPlatformInfo(tPlatformName, 
										MetaData.getMeta(getApplicationContext(), MetaDefine.SNAIL_CHANNEL_ID), 
										MetaData.getMeta(getApplicationContext(), MetaDefine.MEDIA_ID), 
										tIsChanel, 
										getApplicationInfo().packageName);
		String tTagPath = SDCardScanner.getDiskDir() + PlatFromDefine.ANDROID_SO_TAG_FILE;
		
		File tTagFile = new File(tTagPath);
		if(tTagFile.exists())
		{
			Log.i("trace", "trace->SnailAnySDKUser::onCreate::check so tag true");
			Intent tApp = PlatFromDefine.getmBaseContext().getPackageManager().getLaunchIntentForPackage(PlatFromDefine.getmBaseContext().getPackageName());
			tApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			startActivity(tApp);
			// Deleting the tag after the relaunch means the next start skips this branch.
			tTagFile.delete();
			Log.i("trace", "trace->SnailAnySDKUser::onCreate::delete tag");
		}
		else
		{
			Log.i("trace", "trace->SnailAnySDKUser::onCreate::check so tag false");
		}
		
		 // Platform info and the base context are already set when the parent's onCreate runs.
		 super.onCreate();

		SnailAnySDKUser.getInstance().callAppOnCreateFunction(this);
	}
	
	@Override
	public void onTerminate(){
		
		SnailAnySDKUser.getInstance().callAppOnTerminateFunction(this);
		super.onTerminate();
	}

	@Override
	protected void attachBaseContext(Context base){
		
		super.attachBaseContext(base);
		
		SnailAnySDKUser.getInstance().callAppAttachBaseContextFunction(this);
	}
}
