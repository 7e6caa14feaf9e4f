/*
 * Starts a background check that warns native code once the available-memory figure from
 * DeviceInfo, divided by 1024, falls below a threshold read from config.ini. A worker thread runs
 * its own looper and publishes a Handler. A second thread waits for that handler, reads the
 * threshold and posts the first check, which reschedules itself on the worker every 30 seconds
 * until memory is low. StartMemoryWatcher does nothing without a game activity in PlatFromDefine,
 * and builds the watcher at most once.
 */
package com.sdk.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.gl2jni.GL2JNIActivity;
import com.android.gl2jni.GL2JNILib;
import com.sdk.define.AndroidToCProject;
import com.sdk.define.PlatFromDefine;
import com.sdk.define.SystemDefine;
import com.sdk.utils.CVarList;
import com.sdk.utils.DeviceInfo;
import com.sdk.utils.IniReader;

public class MemoryWatcher {
	private static MemoryWatcher _self = null;	
	/**
	 * Volatile because it is written on the worker thread and polled from the start thread.
	 */
	private volatile Handler checkMemoryloopHandler;
	
	public static void StartMemoryWatcher(){
		if(_self == null){					
			GL2JNIActivity mActivity = PlatFromDefine.getmGameActivity();
			if(mActivity != null)
			{
				_self = new MemoryWatcher();
				_self.startWatcher(mActivity);
			}	
		}
	}
	
	private void startWatcher(final Context content)
	{		
		Log.d(SystemDefine.TRACE_TAG, "MemoryWatcher is started.");
		///////////////////创建工作线程///////////////////////
		Thread workThread = new Thread(new Runnable() {			
			@Override
			public void run() {
				Looper.prepare(); 				
				checkMemoryloopHandler = new Handler();
				Looper.loop();
			}
		});
		workThread.start();
		/////////////////////////////////////////////////////
		
		Thread startCheckThread = new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					// Waits until the worker thread has created its handler.
					while (checkMemoryloopHandler == null) {
						Thread.sleep(100);
					}
					
					IniReader readerInstance = new IniReader(content, GL2JNIActivity.getSetUpPath()+"config.ini",false);
					// If the value does not parse as an integer, the exception is caught below and
					// no check is ever scheduled; a configured 0 falls back to 20.
					int InIfreeMemorySize = Integer.valueOf(readerInstance.getValue("FreeMemory", "warnvalue"));
					
					if(InIfreeMemorySize == 0)
					{
						InIfreeMemorySize = 20;
					}
					
					checkMemorySize(content,0,InIfreeMemorySize);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		startCheckThread.start();	
	}
	
	private void checkMemorySize(final Context context,int delayTime,final long InIfreeMemorySize)
	{
		if (checkMemoryloopHandler != null) 
		{
			checkMemoryloopHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() {
			        try{	        	
			        	long freeMemorySize = DeviceInfo.getRAMAvailMemory(context) / 1024;
			            Log.d(SystemDefine.TRACE_TAG, "freeMemorySize:" + freeMemorySize + ",InIfreeMemorySize:" + InIfreeMemorySize);

			            // Below the threshold the warning is sent and no further check is posted,
			            // so each watcher sends at most one warning.
			            if (freeMemorySize < InIfreeMemorySize) 
			            {   
			            	Log.d(SystemDefine.TRACE_TAG, "发送内存不足提示~！");

							CVarList ret = new CVarList();
							GL2JNILib.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_MEMORY_WARNING, ret);

			            }
			            else 
			            {
			            	checkMemorySize(context,1000*30,InIfreeMemorySize);
						}
			          }catch(Exception e)
			          {
			        	  Log.e(SystemDefine.TRACE_TAG, "checkMemorySize error!", e);
			          }

				}}, delayTime);			            
		}
	}	
}
