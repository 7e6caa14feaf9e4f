/*
 * Uploads log files from the device's disk directory to a server through HttpUtil. The updater-log
 * path first reports network state, and only if that report succeeds does it upload the file on a
 * new background thread, using the server's reply as the upload id. A failed report uploads
 * nothing. The dump-log path takes its id from the caller and sends the file without the report
 * step. Upload failures are logged or dropped, and no call retries.
 */
package com.sdk;

import android.util.Log;

import com.sdk.define.PlatFromDefine;
import com.sdk.utils.DeviceInfo;
import com.sdk.utils.SDCardScanner;
import com.snail.util.HttpUtil;

public class PerforCollect {
	private final static String TAG = "PerforCollect";

	// 上传性能
	public static void uploadPackageSysLog(final String type,
			final int fileSize, String filePath,
			final String netWorkStateURL, final String parmess,
			final String serverAddress) {
		// Joins the disk directory and the relative path, then collapses doubled slashes; e.g.
		// "/sdcard" + "/" + "/logs/u.txt" gives "/sdcard//logs/u.txt", which becomes
		// "/sdcard/logs/u.txt".
		final String tLogPath = (SDCardScanner.getDiskDir() + "/" + filePath)
				.replace("//", "/");
		Log.d("TraceLog->", "上传更新器日志->type->" + type);
		Log.d("TraceLog->", "上传更新器日志->fileSize->" + fileSize);
		Log.d("TraceLog->", "上传更新器日志->filePath->" + tLogPath);
		Log.d("TraceLog->", "上传更新器日志->netWorkStateURL->" + netWorkStateURL);
		Log.d("TraceLog->", "上传更新器日志->parmess->" + parmess);
		Log.d("TraceLog->", "上传更新器日志->serverAddress->" + serverAddress);
		HttpUtil.upUpdateNetWorkState(PlatFromDefine.getmGameActivity(),
				netWorkStateURL, PlatFromDefine.get_mPlatformInfo().get_packageName(),
				DeviceInfo.getVersion(), type, parmess,
				new HttpUtil.HttpCallbackListener() {
					@Override
					public void onSuccess(String s) {
						// The reply body s becomes the id of the file upload.
						uploadPackageSysUpdateLog(fileSize, tLogPath, serverAddress, s);
					}

					@Override
					public void onFailure(String s, Throwable e) {
					}
				});
	}
	
	

	public static void uploadGoogleDumpLog(final int fileSize, String filePath,
			final String serverAddress, final String id) {
		final String tLogPath = (SDCardScanner.getDiskDir() + "/" + filePath)
				.replace("//", "/");
		Log.d("TraceLog->", "上传游戏日志->fileSize->" + fileSize);
		Log.d("TraceLog->", "上传游戏日志->filePath->" + tLogPath);
		Log.d("TraceLog->", "上传游戏日志->serverAddress->" + serverAddress);
		Log.d("TraceLog->", "上传游戏日志->id->" + id);
		uploadPackageSysUpdateLog(fileSize,filePath,serverAddress,id);
		// Runs on the caller's thread, unlike uploadPackageSysUpdateLog, which starts its own
		// thread.
		HttpUtil.sendFileToServer(tLogPath, id, fileSize, serverAddress,
				new HttpUtil.HttpUpLoadListener() {

					@Override
					public void onSuccess(String s) {
						Log.d("TraceLog->", "upload success s=" + s);
					}

					@Override
					public void onFailure(String s) {
						Log.d("TraceLog->", "upload failed s=" + s);
					}

				});
		Log.d("TraceLog->", "上传游戏日志->filePath->" + filePath);
	}

	// 上传性能 上传更新器日志
	private static void uploadPackageSysUpdateLog(final int fileSize,
			final String filePath, final String serverAddress,final String id) {
		// A fresh thread is started per call, so the caller, including the report callback,
		// returns without waiting for the upload; upload failures are ignored.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtil.sendFileToServer(filePath, id, fileSize, serverAddress,
						new HttpUtil.HttpUpLoadListener() {

							@Override
							public void onSuccess(String s) {
								Log.d(TAG, "uploadPackageSysLog onSuccess:" + s);
							}

							@Override
							public void onFailure(String s) {
							}

						});
			}
		}).start();
	}
}
