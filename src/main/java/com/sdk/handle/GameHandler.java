/*
 * Bridges the native game engine and Android-side services: it answers synchronous queries, runs
 * one-way commands, and reports asynchronous results back to the engine. InvokeFromCProject fills
 * a CVarList for each query ID and returns it encoded as bytes. OnMessage dispatches commands to
 * the login/pay/role SDK singletons, data collection, push scheduling, device queries, Facebook
 * sharing and the voice helpers. Delayed results go back through GL2JNILib.CallCProject with an
 * AndroidToCProject ID, mostly from the shared listener field. The homePage field holds the one
 * voice session that every voice method uses. The listener reaches the voice SDK only through
 * voiceInit.
 */
package com.sdk.handle;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.android.gl2jni.DataCollect;
import com.android.gl2jni.GL2JNIActivity;
import com.android.gl2jni.GL2JNILib;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.AppInviteDialog;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeChatTargetType;
import com.gotye.api.GotyeGroup;
import com.gotye.api.GotyeMedia;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.sdk.PerforCollect;
import com.sdk.define.AndroidToCProject;
import com.sdk.define.CProjectInvokeMessage;
import com.sdk.define.CProjectToAndroid;
import com.sdk.define.DevicePush;
import com.sdk.define.GameLoginType;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.define.ShowUsercenterFormGame;
import com.sdk.logic.MemoryWatcher;
import com.sdk.utils.CVarList;
import com.sdk.utils.DeviceInfo;
import com.sdk.utils.IniReader;
import com.sdk.utils.MetaData;
import com.sdk.utils.SDCardScanner;
import com.sdk.voice.VoiceUtil;
import com.snail.google.gameservice.PlayGame;
import com.snail.gotye.AllListener;
import com.snail.gotye.HomePage;
import com.snail.statistic.update.CheckUpdateListener;
import com.snail.statistic.update.VersionUtil;
import com.snail.util.CatcherInfo;
import com.snail.util.SnailUtil;
import com.cyrorel.BillingService;
import com.tortetro.joinutil.NoticeWebViewActivity;
import com.tortetro.joinutil.SnailAnySDKUser;
import com.tortetro.sdk.CPlatformSupport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import snail.fb.share.SnailFBShare;

/**
 * Handler bound to the Looper passed in; the base class CProjectHandle decides when
 * InvokeFromCProject and OnMessage run.
 */
public class GameHandler extends CProjectHandle {
	/**
	 * Single voice session shared by every voice* method and by the isInThisRoom and
	 * isMsgDownloaded queries; it lives as long as this handler.
	 */
	private HomePage homePage = new HomePage();

	public GameHandler(Looper myLooper) {
		super(myLooper);
	}

	/**
	 * Synchronous query entry point. The reply is always the byte encoding of vList: an empty list
	 * for IDs that only trigger work or fall to default, or null if encoding throws. The native
	 * caller must read the values in the order each case appends them.
	 */
	@Override
	public Object InvokeFromCProject(CProjectInvokeMessage msgID,
			CVarList inputParems) {
		// Every query ID is logged at error level, which also traces otherwise silent cases.
		Log.e("InvokeFromCProject", msgID.name());
		CVarList vList = new CVarList();

		switch (msgID) {
		case PLATFORM_SYNC_CALL_GET_APP_VER: {
			vList.addString(DeviceInfo.getVersion());
			break;
		}
		case PLATFORM_SYNC_CALL_GET_WRITABLE_PATH: {
			vList.addString(GL2JNIActivity.getSetUpPath());
			break;
		}
		case PLATFORM_SYNC_CALL_GET_BATTERY_LEVEL: {
			Log.d("BATTERY_LEVEL===", String.valueOf(DeviceInfo.getBattery()));
			// Battery level crosses as a float, not an int, so the native reader must read a
			// float.
			vList.addFloat(DeviceInfo.getBattery());
			break;
		}
		case PLATFORM_SYNC_CALL_GET_VOICE_LOGIN_USER: {
			// Appends a 0/1 found flag, followed by the user's fields only when found.
			voiceGetLoginUser(vList);
			break;
		}
		case PLATFORM_SYNC_CALL_IS_IN_THIS_ROOM: {
			// Booleans cross as ints: 1 for true, 0 for false.
			vList.addInt(isInThisRoom(inputParems) ? 1 : 0);
			break;
		}

		case PLATFORM_SYNC_CALL_MSG_DID_DOWNLOAD: {
			vList.addInt(isMsgDownloaded(inputParems) ? 1 : 0);
			break;
		}
		case PLATFORM_SYNC_CALL_ANDROID_ENUMPROCESSES: {
			// Replaces vList entirely; its layout is a process count followed by that many name
			// strings.
			vList = checkRunningIllegalApp();
			break;
		}
		
		case PLATFORM_SYNC_CALL_UPLOAD_DUMP_LOG_FILE: {
			Log.d("TraceLog->", "\u6d93\u5a41\u7d36\u5b95\u2542\u7c1d\u93c3\u5241\u6b91\u5a13\u544a\u5799\u93c3\u30e5\u7e54");
			try {
				// Parameters 0 and 1 go in as the second and fourth arguments, between log-config
				// values. A failure is only logged, and the reply stays an empty list.
				PerforCollect.uploadGoogleDumpLog(
						PlatFromDefine.getLogConfig().getMaxFileSize(),
						inputParems.getString(0),
						PlatFromDefine.getLogConfig().getGoogleDumpLog(),
						inputParems.getString(1));
			} catch (Exception ex) {
				Log.e("TraceLog->", "\u6d93\u5a41\u7d36\u5b95\u2542\u7c1d\u93c3\u5241\u6b91\u5a13\u544a\u5799\u93c3\u30e5\u7e54\u6fb6\u8fab\u89e6", ex);
			}

			break;
		}
		case PLATFORM_SYNC_CALL_ANDROID_CHECK_VOICE_SUPPORT: {
			// A DeviceInfo.getSystemVersion value of 10 or lower answers 0 (voice unsupported);
			// for example 10 gives 0 and 11 gives 1.
			if (DeviceInfo.getSystemVersion() <= 10) {
				vList.addInt(0);
			} else {
				vList.addInt(1);
			}

			break;
		}
		case PLATFORM_SYNC_CALL_START_CHECK_MEMORY: {
			// Only starts the watcher; the reply is empty.
			MemoryWatcher.StartMemoryWatcher();
			break;
		}
		case PLATFORM_SYNC_CALL_ANDROID_CHECK_USER_CENTER: {
			// Only the exact, case-sensitive meta value "true" yields the SHOW ordinal; any other
			// value, such as "TRUE" or "false", yields HIDE.
			vList.addInt(MetaData
					.getMeta(PlatFromDefine.getmGameActivity(),
							MetaDefine.IS_SHOW_USERCENTER_FORM_GAME).equals(
							"true") ? ShowUsercenterFormGame.USER_CENTER_BTN_SHOW
					.ordinal() : ShowUsercenterFormGame.USER_CENTER_BTN_HIDE
					.ordinal());
			break;
		}

		default:
			break;
		}

		// If encoding fails, the error is logged and null is returned to the native side instead
		// of a byte array.
		byte[] buffer = null;
		try {
			buffer = CVarList.encodeByteArray(vList);
		} catch (Exception e) {
			Log.e("InvokeFromCProject", "\u9359\u509b\u669f\u95bf\u6b12\ue1e4\u951b\ufffd", e);
		}
		return buffer;
	}

	/**
	 * One-way command entry point: nothing is returned. Commands that produce results answer later
	 * through CallCProject, either directly from a case or from SDK and listener callbacks.
	 */
	@Override
	protected void OnMessage(CProjectToAndroid msgID, CVarList inputParams) {
		Log.e("FromCProjectMessage", msgID.name());
		switch (msgID) {
		case PLATFORM_FUNC_INIT:
			Log.e("init====", "\u9352\u6fc6\ue750\u9356\ufffd");
			// The crash catcher is configured before SDK initialisation runs.
			initExceptionCatcher();
			// With platform login the SDK listener reports init. Without it, success is sent to
			// the engine at once, so the engine gets PLATFORM_CALLBACK_INIT on both paths.
			if (PlatFromDefine.get_mPlatformInfo().get_isLoginByPlatForm()) {
				SnailAnySDKUser.getInstance().callInitFunction(
						PlatFromDefine.getmGameActivity(),
						PlatFromDefine.getmScreenOrientation(),
						PlatFromDefine.getPlatformIsdebug(),
						new PlatFormListener());
			} else {
				CVarList cvlistPassData = new CVarList();
				cvlistPassData.addInt(PlatFromDefine.SNAIL_PLATFORM_INIT_SUCCESS);
				GL2JNILib.CallCProject(
						AndroidToCProject.PLATFORM_CALLBACK_INIT, cvlistPassData);
			}
			
			 // setScreenBrightness is called once here and again inside the log call below, so it
			 // runs twice per init.
			 DeviceInfo.setScreenBrightness();  
			 Log.d("currentScreenBrightness==", String.valueOf(DeviceInfo.setScreenBrightness()));
			 Log.e("game init====", "success");
			break;
		case PLATFORM_FUNC_INIT_AFTER_UPDATE:
			Log.e("AFTER_UPDATE====", "\u93c7\u5b58\u67ca\u93bb\u612e\u305a");
			break;
		case PLATFORM_FUNC_LOGIN:
			Log.e("login====", "\u9427\u5a5a\u6ab0");
			DeviceInfo.hideNavbar();

			// Without platform login, success is reported directly. Layout: status int, account
			// from parameter 0, two empty strings, then the password login-type ordinal.
			if (PlatFromDefine.get_mPlatformInfo().get_isLoginByPlatForm()) {
				SnailAnySDKUser.getInstance().callLoginFunction(
						PlatFromDefine.getmGameActivity());
			} else {
				CVarList cVarChannelLoginSucc = new CVarList();
				cVarChannelLoginSucc.addInt(PlatFromDefine.SNAIL_LOGIN_STATUS_SUCCESS);
				cVarChannelLoginSucc.addString(inputParams.getString(0));
				cVarChannelLoginSucc.addString("");
				cVarChannelLoginSucc.addString("");
				cVarChannelLoginSucc
						.addInt(GameLoginType.LOGIN_BY_PASSWORD.ordinal());
				GL2JNILib.CallCProject(
						AndroidToCProject.PLATFORM_CALLBACK_LOGIN,
						cVarChannelLoginSucc);
			}
			break;
		case PLATFORM_FUNC_REGISTER:
			Log.e("register====", "\u5a09\u3125\u553d");
			break;
		case PLATFORM_FUNC_PAY:
			// Forwards parameters 0–9 and 12 in order, with ints at 2 and 3. Indices 10 and 11 are
			// not read, and the last argument is an empty string.
			SnailAnySDKUser.getInstance().callPayFunction(
					PlatFromDefine.getmGameActivity(),
					inputParams.getString(0), inputParams.getString(1),
					inputParams.getInt(2), inputParams.getInt(3),
					inputParams.getString(4), inputParams.getString(5),
					inputParams.getString(6), inputParams.getString(7),
					inputParams.getString(8), inputParams.getString(9),
					inputParams.getString(12), "");

			break;
		case PLATFORM_FUNC_COLLECT_INIT:
			// Input layout: 0 int, 1-3 strings, 4 int, 5 and 6 the screen size for
			// getDeviceResolution, 7 VIP level, 8 account id.
			DataCollect.dataCollectionInit(PlatFromDefine.ANDROID_GAME_ID,
					inputParams.getInt(0),
					inputParams.getString(1),
					inputParams.getString(2),
					inputParams.getString(3),
					PlatFromDefine.get_mPlatformInfo().get_channelID(),
					PlatFromDefine.getDataCollectRUL(),
					DeviceInfo.getDeviceResolution(inputParams.getInt(5),
							inputParams.getInt(6)));
			Log.w("Tag", "account=" + inputParams.getString(2));
			// VIP level arrives as an int and is passed on as text.
			String sVipLevel = String.valueOf(inputParams.getInt(7));
			BillingService.setAccountId(PlatFromDefine.getmGameActivity(),
					inputParams.getString(8));

			// Argument order: int 4, strings 3 and 2, int 0 as text, string 1, the VIP text, and
			// string 8.
			CPlatformSupport.getInstance().submitLogin(inputParams.getInt(4),
					inputParams.getString(3), inputParams.getString(2),
					String.valueOf(inputParams.getInt(0)),
					inputParams.getString(1), sVipLevel,
					inputParams.getString(8));
			break;
		case PLATFORM_FUNC_COLLECT:
			Log.e("collect===", "\u93c1\u7248\u5d41\u95b2\u56ec\u6ce6");
			platformFuncCollect(inputParams);
			break;
		case PLATFORM_FUNC_COLLECTROLEINFO:
			collectRoleInfo(inputParams);
			break;
		case PLATFORM_FUNC_LOGINGAMEROLEINFO:
			Log.e("CreateRole", "\u9352\u6d98\u7f13\u7459\u6395\u58ca");
			// Uses the same create-role call as PLATFORM_FUNC_CREATEROLE but reads parameters in
			// the order 1, 0, 4, 3 instead of 0, 1, 2, 3.
			SnailAnySDKUser.getInstance().callCreateRoleFunction(
					PlatFromDefine.getmGameActivity(),
					inputParams.getString(1), inputParams.getString(0),
					inputParams.getString(4), inputParams.getString(3));

			break;

		case PLATFORM_FUNC_CREATEROLE:
			Log.e("createrole===", "\u9352\u6d98\u7f13\u7459\u6395\u58ca");
			SnailAnySDKUser.getInstance().callCreateRoleFunction(
					PlatFromDefine.getmGameActivity(),
					inputParams.getString(0), inputParams.getString(1),
					inputParams.getString(2), inputParams.getString(3));
			break;
		case PLATFORM_FUNC_ENTER_USER_CENTER:
			Log.e("usercenter====", "\u9422\u3126\u57db\u6d93\ue15e\u7e3e");
			SnailAnySDKUser.getInstance().callEnterUserCenterFunction(
					PlatFromDefine.getmGameActivity());
			break;
		case PLATFORM_FUNC_ENTER_BBS:
			Log.e("userBBS====", "BBS\u7ec0\u60e7\u5c2f");
			break;
		case PLATFORM_FUNC_TRACE_ORDER_REQUEST:
			Log.e("create oreder====", "\u9352\u6d98\u7f13\u7481\u3220\u5d1f, productId ="
					+ inputParams.getString(3));
			SnailAnySDKUser.getInstance().callCreateOrderNoFunction(
					PlatFromDefine.getmGameActivity(),
					inputParams.getString(0), inputParams.getString(1),
					inputParams.getString(2), inputParams.getString(3));
			break;

		case PLATFORM_FUNC_STARTANOTFI:
			Log.e("push====", "\u93ba\u3129\ufffd\ufffd");
			// The push helpers receive the whole parameter list and read their own layout.
			DevicePush.notifyAfterPush(inputParams);
			break;
		case PLATFORM_FUNC_STARTANOTFIWITHDAY:
			Log.d("PushService", "onMessage called.");
			DevicePush.notifyAtPush(inputParams);
			break;
		case PLATFORM_FUNC_COLLECTADGAMESTART:
			// Ad start and end both read a name at 0 and a screen width/height pair at 1 and 2 for
			// the resolution.
			DataCollect.AdResume(inputParams.getString(0),
					DeviceInfo.getDeviceResolution(inputParams.getInt(1),
							inputParams.getInt(2)));
			break;
		case PLATFORM_FUNC_COLLECTADGAMEEND:
			DataCollect.AdPause(inputParams.getString(0),
					DeviceInfo.getDeviceResolution(inputParams.getInt(1),
							inputParams.getInt(2)));
			break;
		case PLATFORM_FUNC_COLLECTADCUSTOMEVENT:
			DataCollect.AdEvent(inputParams.getInt(0),
					inputParams.getString(1));
			break;

		case PLATFORM_FUNC_BINDPHONENUM:
			Log.e("PLATFORM_FUNC_BINDPHONENUM====", "\u59ab\ufffd\u93cc\u30e7\u7ca6\u7039\u6c31\u6b91\u93b5\u5b2b\u6e80\u9359\ufffd");
			break;

		case PLATFORM_FUNC_EXITAPPLICATION:
			// Exit type 0 ends the process immediately. Any other value goes through doExitGame,
			// which may ask the user first.
			int tExitType = inputParams.getInt(0);
			if (tExitType == 0) {
				// Exit type 0: write the so.tmp marker, then kill the process
				try {
					// The marker path is the disk directory joined directly with
					// ANDROID_SO_TAG_FILE. A write failure is only printed, and the exit still
					// proceeds.
					FileWriter tFW = new FileWriter(SDCardScanner
							.getDiskDir()
							+ PlatFromDefine.ANDROID_SO_TAG_FILE);
					tFW.write("TAG");
					tFW.flush();
					tFW.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				PlatFromDefine.getmGameActivity().finish();
				// The process is killed right after finish(), so the exit does not wait for
				// activity teardown.
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				doExitGame();
			}
			break;
		case PLATFORM_FUNC_CHECKAPPUPDATE: {
			String tUpdataURL = inputParams.getString(0);
			// An empty URL skips the check but still sends the same callback with null data, so
			// the engine receives PLATFORM_CALLBACK_CHECKAPPUPDATE either way.
			if (tUpdataURL.equals("")) {
				Log.e("PLATFORM_FUNC_CHECKAPPUPDATE", "trace->App\u93c7\u5b58\u67ca\u9366\u677f\u6f43\u6d93\u8679\u2516");
				GL2JNILib.CallCProject(
						AndroidToCProject.PLATFORM_CALLBACK_CHECKAPPUPDATE,
						null);
				break;
			}
			// On this path the callback is sent only when the checker calls onCheckFinished.
			VersionUtil.checkUpdate(PlatFromDefine.getmGameActivity(),
					tUpdataURL, new CheckUpdateListener() {
						@Override
						public void onCheckFinished() {
							GL2JNILib.CallCProject(
									AndroidToCProject.PLATFORM_CALLBACK_CHECKAPPUPDATE,
									null);
						}
					});
			break;

		}

		case PLATFORM_FUNC_VOICE_INIT: {
			// The voice SDK gets the activity's base context, not the activity itself.
			voiceInit(PlatFromDefine.getmGameActivity().getBaseContext(),
					inputParams);
			break;
		}
		case PLATFORM_FUNC_VOICE_LOGIN: {
			voiceLogin(inputParams);
			break;
		}
		case PLATFORM_FUNC_VOICE_LOGOUT: {
			voiceLogout();
			break;
		}
		case PLATFORM_FUNC_VOICE_ADD_FRIENDS: {
			voiceAddFriends(inputParams);
			break;
		}
		case PLATFORM_FUNC_VOICE_ADD_SINGLE_FRIENDS: {
			voiceAddSigFriend(inputParams);
			break;

		}
		case PLATFORM_FUNC_VOICE_PLAY_MESSAGE: {
			voicePlayMsg(inputParams);
			break;
		}
		case PLATFORM_FUNC_VOICE_EXIT: {
			voiceExit();
			break;
		}
		case PLATFORM_FUNC_VOICE_DEL_FRIENDS: {
			voiceDelFriend(inputParams);
			break;
		}
		case PLATFORM_FUNC_VOICE_SEARCH_FRIENDS: {
			voiceSearchFriend(inputParams);
			break;
		}
		case PLATFORM_FUNC_VOICE_STOP_PLAY_MESSAGE: {
			voiceStopPlayMsg();
			break;
		}
		case PLATFORM_FUNC_VOICE_DOWNLOAD_MESSAGE: {
			voiceDownloadMsg(inputParams);
			break;
		}
		case PLATFORM_FUNC_VOICE_RECORD_MESSAGE: {
			voiceRecordMsg(inputParams);
			break;
		}
		case PLATFORM_FUNC_VOICE_STOP_RECORD_MESSAGE: {
			voiceStopRecordMsg();
			break;
		}
		case PLATFORM_FUNC_VOICE_JOIN_CHANNEL: {
			voiceJoinChannel(inputParams);
			break;
		}

		case PLATFORM_FUNC_VOICE_EXIT_CHANNEL: {
			voiceExitChannel();
			break;
		}
		case PLATFORM_FUNC_VOICE_START_TALKING: {
			voiceStartTalking();
			break;
		}

		case PLATFORM_FUNC_VOICE_STOP_TALKING: {
			voiceStopTalking();
			break;
		}

		case PLATFORM_FUNC_VOICE_ENTER_ROOM: {
			voiceEnterRoom(inputParams);
			break;
		}

		case PLATFORM_FUNC_VOICE_LEAVE_ROOM: {
			voiceLeaveRoom(inputParams);
			break;
		}

		case PLATFORM_FUNC_VOICE_SEND_MESSAGE: {
			voiceSendMsg(inputParams);
			break;
		}

		case PLATFORM_FUNC_REQUEST_DEVICE_INFO:
			Log.e("DEVICE_INFO", "\u947e\u5cf0\u5f47\u93b5\u5b2b\u6e80\u9350\u546d\u74e8");
			// Reply layout, which the native reader must match: device version, type, app version,
			// phone number and IME strings, network-type ordinal, then four longs (total RAM,
			// available RAM, total internal storage, available internal storage), MAC string, and
			// CPU core count.
			CVarList cVarInfoSucc = new CVarList();
			cVarInfoSucc.addString(DeviceInfo.getDeviceVersion());
			cVarInfoSucc.addString(DeviceInfo.getDeviceType());
			cVarInfoSucc.addString(DeviceInfo.getVersion());
			cVarInfoSucc.addString(DeviceInfo.PhoneNumber());
			cVarInfoSucc.addString(DeviceInfo.getIME());
			cVarInfoSucc.addInt(DeviceInfo.getNetWorkType(
					PlatFromDefine.getmGameActivity()).ordinal());
			cVarInfoSucc.addLong(DeviceInfo.getRAMTotalMemoryInfo());
			cVarInfoSucc.addLong(DeviceInfo.getRAMAvailMemory(PlatFromDefine
					.getmGameActivity()));
			cVarInfoSucc.addLong(DeviceInfo.getTotalInternalStorgeSize(0));
			cVarInfoSucc.addLong(DeviceInfo.getAvailableInternalStorgeSize(0));
			cVarInfoSucc.addString(DeviceInfo.getMacAddr());
			cVarInfoSucc.addInt(DeviceInfo.getCPUCores());
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_DEVICE_INFO,
					cVarInfoSucc);
			break;
		case PLATFORM_FUNC_UPLOAD_FILE:
			Log.d("TraceLog->", "\u6d93\u5a41\u7d36\u93c7\u5b58\u67ca\u9363\u3126\u68e9\u8e47\ufffd");
			// Reads parameters 0 and 4 only; the leading "0" and the log-config values fill the
			// other slots.
			PerforCollect.uploadPackageSysLog("0",
					PlatFromDefine.getLogConfig().getMaxFileSize(),
					inputParams.getString(0), PlatFromDefine.getLogConfig().getGameLogServer(),
					inputParams.getString(4), PlatFromDefine.getLogConfig().getGameLogFile());
			break;

		case PLATFORM_FUNC_LOGOUT:
			Log.e("loginout====", "\u9427\u8bf2\u56ad");
			// Logout and account switch do nothing unless login goes through the platform.
			if (PlatFromDefine.get_mPlatformInfo().get_isLoginByPlatForm()) {
				SnailAnySDKUser.getInstance().callLogoutFunction(
						PlatFromDefine.getmGameActivity());
			}
			break;
		case PLATFORM_FUNC_SWITCHACCOUNT:
			Log.e("SWITCHACCOUNT====", "\u9352\u56e8\u5d32\u7490\ufe3d\u57db");
			if (PlatFromDefine.get_mPlatformInfo().get_isLoginByPlatForm()) {
				SnailAnySDKUser.getInstance().callSwitchAccountFunction();
			}
			break;
		case PLATFORM_FUNC_STARTANOTFIWITHWEEK:
			Log.e("STARTANOTFIWITHWEEK===", inputParams.getString(1));
			DevicePush.notifyWeeklyAt(inputParams);
			break;
		case PLATFORM_FUNC_ANDROID_SET_BRIGHTNESS:
			// Compares the float's string form with "1.0". For example, 1.0f gives "1.0" and
			// restores DeviceInfo.getScreenBrightness(), while 0.5f gives "0.5" and writes a
			// system brightness of 10.
			if (String.valueOf(inputParams.getFloat(0)).equals(
					String.valueOf(1.0))) {
				android.provider.Settings.System.putInt(
						PlatFromDefine.getmGameActivity().getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS,
						DeviceInfo.getScreenBrightness());
				Log.d("currentgetScreenBrightness()==",
						String.valueOf(DeviceInfo.getScreenBrightness()));
			} else {
				android.provider.Settings.System.putInt(
						PlatFromDefine.getmGameActivity().getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, 10);
			}

			break;
		case PLATFORM_FUNC_ANDROID_ON_CHANGE_SCENEID: {
			// Stores the scene ID text for later crash reporting through SnailUtil.
			String tStr = inputParams.getString(0);
			Log.d("TraceLog->", "\u8930\u64b3\u58a0\u9366\u70d8\u6ad9ID" + tStr);
			SnailUtil.setSceneID(tStr);
			break;
		}
		case PLATFORM_FUNC_ANDROID_SIMULATED_CRASH: {
			Log.d("TraceLog->", "\u5a34\u5b2d\u762f\u5b95\u2542\u7c1d");
			// Throws an Error out of OnMessage on purpose, so this case needs no break.
			throw new Error("\u5a34\u5b2d\u762f\u5b95\u2542\u7c1d");

		}
		case PLATFORM_FUNC_ANDROID_REPORT_ACHIEVMENT:
			String achievmentID = inputParams.getString(0);
			Log.d("9yyd",
					"PLATFORM_FUNC_ANDROID_REPORT_ACHIEVMENT, "
							+ achievmentID);
			PlayGame.Achievements.unlock(achievmentID);
			break;
		case PLATFORM_FUNC_ANDROID_SHOW_ACHIEVEMENT: {
			Log.d("9yyd",
					"PLATFORM_FUNC_ANDROID_SHOW_ACHIEVEMENT");
			PlayGame.Achievements.showAllAchievements(PlatFromDefine
					.getmGameActivity());
			break;
		}
		case PLATFORM_FUNC_ANDROID_LOGIN_RES: {
			// Reads result parameter 1 only: 1 reports a launch failure and any other value
			// reports success.
			int logRes = inputParams.getInt(1);
			Log.e("android_login_res == ", String.valueOf(logRes));
			if (logRes == 1) {
				SnailAnySDKUser.getInstance().callLaunchFailFunction(
						PlatFromDefine.getmGameActivity(), "login_failed");
			} else {
				SnailAnySDKUser.getInstance().callLaunchSuccessFunction(
						PlatFromDefine.getmGameActivity());
			}
			break;
		}

		case PLATFORM_FUNC_FACEBOOK_INVITE:
			Log.d("9yyd", "PLATFORM_FUNC_FACEBOOK_INVITE");
			String appLinkUrl = inputParams.getString(0);
			String previewImageUrl = inputParams.getString(1);

			// Invite outcome goes to PLATFORM_CALLBACK_FACEBOOK_INVITE as 1 on success and -1 on
			// either cancel or error.
			SnailFBShare.facebookInvlte(PlatFromDefine.getmGameActivity(),
					appLinkUrl, previewImageUrl, mCallbackMgr,
					new FacebookCallback<AppInviteDialog.Result>() {
						@Override
						public void onSuccess(AppInviteDialog.Result result) {
							Log.d("9yyd", "facebookInvlte onSuccess");
							CVarList cvl = new CVarList();
							cvl.addInt(1);
							GL2JNILib
									.CallCProject(
											AndroidToCProject.PLATFORM_CALLBACK_FACEBOOK_INVITE,
											cvl);
						}

						@Override
						public void onCancel() {
							Log.d("9yyd", "facebookInvlte onCancel");
							CVarList cvl = new CVarList();
							cvl.addInt(-1);
							GL2JNILib
									.CallCProject(
											AndroidToCProject.PLATFORM_CALLBACK_FACEBOOK_INVITE,
											cvl);
						}

						@Override
						public void onError(FacebookException error) {
							Log.d("9yyd", "facebookInvlte onError");
							CVarList cvl = new CVarList();
							cvl.addInt(-1);
							GL2JNILib
									.CallCProject(
											AndroidToCProject.PLATFORM_CALLBACK_FACEBOOK_INVITE,
											cvl);
						}
					});
			break;
		case PLATFORM_FUNC_FACEBOOK_PRAISE:
			String url = inputParams.getString(0);
			// A null or empty URL is ignored, with no callback.
			if (null == url || url.isEmpty())
				break;

			// Opens the URL with ACTION_VIEW, so the system picks the app that handles it.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			Log.d("9yyd",
					"PLATFORM_FUNC_FACEBOOK_PRAISE"
							+ url);
			PlatFromDefine.getmGameActivity()
					.startActivity(intent);
			break;
		case PLATFORM_FUNC_FACEBOOK_SHARE:
			Log.d("REQ_SHAREFACEBOOK ===== ", "");

			String title = inputParams.getString(0);
			String content = inputParams.getString(1);
			String imageUrl = inputParams.getString(2);
			String contentUrl = inputParams.getString(3);

			SnailFBShare.shareText(title, content, imageUrl, contentUrl);
			break;
		case PLATFORM_FUNC_BULLETIN_BOARD:
			String noticeUrl = inputParams.getString(0);
			Log.d("9yyd",
					"PLATFORM_FUNC_BULLETIN_BOARD" + noticeUrl);
			// The URL is logged before the null check; a null or empty URL opens nothing.
			if (null == noticeUrl || noticeUrl.isEmpty())
				break;

			Intent noticeIntent = new Intent(PlatFromDefine.getmGameActivity(),
					NoticeWebViewActivity.class);
			// NoticeWebViewActivity receives the address under the extra key "url".
			noticeIntent.putExtra("url", noticeUrl);
			PlatFromDefine.getmGameActivity().startActivity(
					noticeIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * With platform login the SDK runs its own exit flow. Otherwise a non-cancelable dialog
	 * appears: the positive button only finishes the activity, without killing the process, and
	 * the negative button just closes the dialog.
	 */
	private void doExitGame() {
		final GL2JNIActivity tGameActivity = PlatFromDefine.getmGameActivity();

		if (PlatFromDefine.get_mPlatformInfo().get_isLoginByPlatForm()) {
			SnailAnySDKUser.getInstance().callExitGameFunction(tGameActivity);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					tGameActivity);
			builder.setMessage("\u7eb0\u54c4\u757e\u95ab\ufffd\u9351\u6d2a\u4eb0\u93b4\ufffd")
					.setCancelable(false)
					.setPositiveButton("\u7eb0\u54c4\u757e",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									PlatFromDefine.getmGameActivity().finish();
								}
							})
					.setNegativeButton("\u9359\u6828\u79f7",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * Fills the shared CatcherInfo from the log config and platform info before handing it to
	 * SnailUtil. The role-name slot receives the device IMEI.
	 */
	private void initExceptionCatcher() {
		CatcherInfo tCatcherInfo = CatcherInfo.getInstance();
		tCatcherInfo.setErrorUrl(PlatFromDefine.getLogConfig().getAndroidNativeDumpServer());
		tCatcherInfo.setUploadFileUrl(PlatFromDefine.getLogConfig().getAndroidNativeDumpFile());
		tCatcherInfo.setGameId(Integer.toString(PlatFromDefine.ANDROID_GAME_ID));
		tCatcherInfo.setChannelName(PlatFromDefine.get_mPlatformInfo().get_channelName());
		tCatcherInfo
				.setRoleName(PlatFromDefine.get_mPlatformInfo().getIMEI());
		SnailUtil.initExceptionCatcher(tCatcherInfo);
	}

	/**
	 * Collects running app process names, then the process names of up to 100 running services.
	 * Duplicates are kept. The layout is a count followed by the names; on an exception a count of
	 * 0 is appended.
	 */
	private CVarList checkRunningIllegalApp() {
		Log.i("sdk", "\u947e\u5cf0\u5f47\u6960\u5c83\u7609\u6769\u6d9a\u25bc");
		CVarList vlist = new CVarList();
		try {
            List<String> packageList = new ArrayList<String>();
            ActivityManager aManager = (ActivityManager) PlatFromDefine.getmGameActivity()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> actPro = aManager.getRunningAppProcesses();
            // Either list can be null, which is treated as empty.
            if (actPro != null) {
                for (int i = 0; i < actPro.size(); i++) {
                    String proname = actPro.get(i).processName;
                    packageList.add(proname);
                }
            }

            List<ActivityManager.RunningServiceInfo> services = aManager
                    .getRunningServices(100);
            if (services != null) {
                for (int i = 0; i < services.size(); i++) {
                    String serviceName = services.get(i).process;
                    packageList.add(serviceName);
                }
            }
            vlist.addInt(packageList.size());
            for (String processName : packageList) {
                vlist.addString(processName);
            }
        } catch (Exception e) {
            vlist.addInt(0);
            Log.e("sdk", "\u947e\u5cf0\u5f47\u6960\u5c83\u7609\u6769\u6d9a\u25bc\u6fb6\u8fab\u89e6", e);
        }
        return vlist;
	}

	/**
	 * Parameter 0 selects the event. Case 0 reads level int 3 and strings 5 then 4. Cases 1–4 read
	 * int 1 and strings 4 and 5, and case 1 also reads string 2. Case 5 reads only the VIP level
	 * at 1. Unknown selectors do nothing.
	 */
	private void collectRoleInfo(CVarList inputParems) {
		Log.e("collectRoleInfo===", "\u7459\u6395\u58ca\u6dc7\u2103\u4f05");
		switch (inputParems.getInt(0)) {
		case 0:
			SnailAnySDKUser.getInstance().callRoleLevelUpFunction(
					PlatFromDefine.getmGameActivity(),
					inputParems.getInt(3), inputParems.getString(5),
					inputParems.getString(4));

			break;

		case 1:
			SnailAnySDKUser.getInstance().callRoleSubmitTaskFunction(
					PlatFromDefine.getmGameActivity(),
					inputParems.getInt(1), inputParems.getString(2),
					inputParems.getString(4), inputParems.getString(5));

			break;

		case 2:
			SnailAnySDKUser.getInstance().callCostSubmitFunction(
					PlatFromDefine.getmGameActivity(),
					inputParems.getInt(1), inputParems.getString(4),
					inputParems.getString(5));
			break;
		case 3:
			SnailAnySDKUser.getInstance().callRefreshRankFunction(
					PlatFromDefine.getmGameActivity(),
					inputParems.getInt(1), inputParems.getString(4),
					inputParems.getString(5));
			break;
		case 4:
			SnailAnySDKUser.getInstance().callFriendNumFunction(
					PlatFromDefine.getmGameActivity(),
					inputParems.getInt(1), inputParems.getString(4),
					inputParems.getString(5));
			break;

		case 5:
			CPlatformSupport.getInstance().roleVipLevelUp(inputParems.getInt(1));
			break;

		default:

			break;
		}

	}

	/**
	 * Parameter 0 selects the event. Cases 0–2 read int 1, case 3 reads ints 1 and 2, and case 5
	 * reads ints 1, 2 and string 3. Cases 4 and 6 read nothing more and pass true. Unknown
	 * selectors are ignored.
	 */
	private void platformFuncCollect(CVarList cVarList) {
		switch (cVarList.getInt(0)) {

		case 0:
			DataCollect.collectLogin(true, cVarList.getInt(1));
			Log.e("collect==", "\u95b2\u56ec\u6ce6\u9427\u5a5a\u6ab0");
			break;
		case 1:
			DataCollect.collectLogout(cVarList.getInt(1));
			Log.e("collect==", "\u95b2\u56ec\u6ce6\u9427\u8bf2\u56ad");
			break;
		case 2:
			DataCollect.collectCreateRole(cVarList.getInt(1));
			Log.e("collect==", "\u95b2\u56ec\u6ce6\u9352\u6d98\u7f13\u7459\u6395\u58ca");
			break;
		case 3:
			DataCollect.collectOffLine(cVarList.getInt(1),
					cVarList.getInt(2));
			Log.e("collect==", "\u95b2\u56ec\u6ce6\u93ba\u590c\u568e");
			break;
		case 4:
			DataCollect.collectLoadResource(true);
			Log.e("collect==", "\u95b2\u56ec\u6ce6\u9354\u72ba\u796b\u5a67\u612c\u59de\u675e\u82a5\u579a\u9354\ufffd");
			break;
		case 5:
			// 自定义数据
			DataCollect.collectCustomEvent(cVarList.getInt(1),
					cVarList.getInt(2), cVarList.getString(3));
			Log.e("collect==", "\u95b2\u56ec\u6ce6\u9477\ue044\u757e\u6d94\u5909\u7c28\u6d60\u5815\u5670\u95c6\ufffd");
			break;
		case 6:
			DataCollect.collectLoginAgain(true);
			Log.e("collect==", "\u95b2\u56ec\u6ce6\u95b2\u5d86\u67ca\u9427\u8bf2\u7d8d");
			break;
		default:

			break;
		}
	}

	/**
	 * Initialises only if at least one key is non-empty. When both are null or empty nothing
	 * happens and no callback is sent. This is the call that registers the listener with the voice
	 * SDK.
	 */
	private void voiceInit(Context context, CVarList inputParems) {
		String appKey = inputParems.getString(0);
		String audioKey = inputParems.getString(1);
		if ((appKey != null && !"".equals(appKey))
				|| (audioKey != null && !"".equals(audioKey))) {
			try {
				homePage.GotyeInit(context, appKey, audioKey, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void voiceLogin(CVarList inputParems) {
		// Needs at least two parameters or returns silently. A whitespace-only password such as "
		// " becomes null before login; the result arrives through listener.onLogin.
		if (inputParems != null && inputParems.size() > 1) {
			String uname = inputParems.getString(0);
			String pwd = inputParems.getString(1);
			if (pwd != null && "".equals(pwd.trim())) {
				pwd = null;
			}
			try {
				homePage.GotyeLogin(uname, pwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void voiceLogout() {
		try {
			homePage.GotyeLogout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A thrown exception is treated as no logged-in user, giving a single 0 in the reply.
	 */
	private void voiceGetLoginUser(CVarList vlist) {
		GotyeUser user = null;
		try {
			user = homePage.getCurrentLoginUser();
		} catch (Exception e) {
			e.printStackTrace();
		}

		int result = 0;
		if (user != null) {
			result = 1;
			vlist.addInt(result);
			VoiceUtil.addGotyeUser2CVarList(user, vlist);
		} else {
			vlist.addInt(result);
		}
	}

	/**
	 * An unparsable room answers false without asking the session.
	 */
	private boolean isInThisRoom(CVarList inputParems) {
		boolean isInThisRoom = false;
		GotyeRoom room = VoiceUtil.parseCVarList2GotyeRoom(inputParems, 0);
		if (room != null) {
			isInThisRoom = homePage.isInRoom(room);
		}
		return isInThisRoom;
	}
	
	
	/**
	 * An unparsable message answers false.
	 */
	private boolean isMsgDownloaded(CVarList inputParems) {
		boolean isMsgDownloaded = false;
		GotyeMessage msg = VoiceUtil.parseCVarList2GotyeMsg(inputParems);
		if (msg != null) {
			isMsgDownloaded = homePage.isDownLoadMsg(msg);
		}
		return isMsgDownloaded;
	}

	/**
	 * Parameter 0 is the friend count; each friend is parsed with index i+1. A failure on one
	 * friend is printed and the loop continues. A count of 0 or less adds nothing.
	 */
	private void voiceAddFriends(CVarList inputParems) {
		int size = inputParems.getInt(0);
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				GotyeUser friend = VoiceUtil
						.parseCVarList2User(inputParems, i + 1);
				try {
					homePage.addFriend(friend);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A missing or blank name reports 404 on PLATFORM_CALLBACK_VOICE_ADD_FRIEND, the same ID that
	 * listener.onAddFriend uses for real results.
	 */
	private void voiceAddSigFriend(CVarList inputParems) {
		GotyeUser friend = VoiceUtil.parseCVarList2User(inputParems, 0);
		if (friend != null && friend.getName() != null
				&& !"".equals(friend.getName().trim())) {
			try {
				homePage.addFriend(friend);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			CVarList vlist = new CVarList();
			vlist.addInt(404);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_ADD_FRIEND, vlist);
		}
	}

	/**
	 * Searches by name with a first argument of 1 and a null third argument. Results come through
	 * listener.onGetFriendList, and a blank name reports 404 on the same ID.
	 */
	private void voiceSearchFriend(CVarList inputParems) {
		GotyeUser friend = VoiceUtil.parseCVarList2User(inputParems, 0);
		if (friend != null && friend.getName() != null
				&& !"".equals(friend.getName().trim())) {
			try {
				homePage.searchFriend(1, friend.getName(), null,
						friend.getGender());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			CVarList vlist = new CVarList();
			vlist.addInt(404);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_SEARCH_FRIEND, vlist);
		}
	}

	/**
	 * Same validation as adding; the real result comes through listener.onRemoveFriend.
	 */
	private void voiceDelFriend(CVarList inputParems) {
		GotyeUser delFriend = VoiceUtil.parseCVarList2User(inputParems, 0);
		if (delFriend != null && delFriend.getName() != null
				&& !"".equals(delFriend.getName().trim())) {
			try {
				homePage.snailDelFriend(delFriend);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			CVarList vlist = new CVarList();
			vlist.addInt(404);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_DEL_FIREND, vlist);
		}
	}

	private void voicePlayMsg(CVarList inputParems) {
		GotyeMessage message = VoiceUtil.parseCVarList2GotyeMsg(inputParems);
		// An unparsable message reports 1100 on PLATFORM_CALLBACK_VOICE_PLAY_MSG, the ID
		// onPlayStart also uses.
		if (message == null) {
			CVarList vlist = new CVarList();
			vlist.addInt(1100);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_PLAY_MSG, vlist);
		} else {
			try {
				homePage.play(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void voiceStopPlayMsg() {
		try {
			homePage.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads parameters 0, 1, 2 and 4, skipping 3, and passes them as userId, nickName, appkey,
	 * password. Any null reports 1100, while listener.onJoinChannel reports 1/0 on the same ID.
	 */
	private void voiceJoinChannel(CVarList inputParems) {
		String appkey = inputParems.getString(0);
		String userId = inputParems.getString(1);
		String nickName = inputParems.getString(2);
		String password = inputParems.getString(4);
		if (appkey != null && userId != null && nickName != null
				&& password != null) {
			try {
				homePage.gotyeInsertRoom(userId, nickName, appkey, password);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			CVarList vlist = new CVarList();
			vlist.addInt(1100);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_JOIN_CHANNEL,
					vlist);
		}
	}

	private void voiceExitChannel() {
		try {
			homePage.gotyeExitRoom();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void voiceStartTalking() {
		try {
			homePage.gotyeStartSpeak();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void voiceStopTalking() {
		try {
			homePage.gotyeStopSpeak();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An unparsable room is ignored silently, with no callback.
	 */
	private void voiceEnterRoom(CVarList inputParams) {
		GotyeRoom room = VoiceUtil.parseCVarList2GotyeRoom(inputParams, 0);
		if (room != null) {
			try {
				homePage.enterRoom(room);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An unparsable room is ignored silently, with no callback.
	 */
	private void voiceLeaveRoom(CVarList inputParems) {
		GotyeRoom room = VoiceUtil.parseCVarList2GotyeRoom(inputParems, 0);
		if (room != null) {
			try {
				homePage.leaveRoom(room);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The download result comes through listener.onDownloadMediaInMessage.
	 */
	private void voiceDownloadMsg(CVarList inputParems) {
		GotyeMessage msg = VoiceUtil.parseCVarList2GotyeMsg(inputParems);
		if (msg != null) {
			try {
				homePage.downLoadVoiceMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parameter 0 is matched against GotyeChatTargetType ordinals to build a user, group or room
	 * target from id 1 and name 2. The room variant adds a false flag. Recording is capped at
	 * 15000 ms, and an unmatched type does nothing.
	 */
	private void voiceRecordMsg(CVarList inputParems) {
		int type = inputParems.getInt(0);
		long id = inputParems.getLong(1);
		String name = inputParems.getString(2);
		final int time = 15 * 1000;
		if (GotyeChatTargetType.GotyeChatTargetTypeUser.ordinal() == type) {
			GotyeUser user = new GotyeUser();
			user.setId(id);
			user.setName(name);
			try {
				homePage.startAudio(user, time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (GotyeChatTargetType.GotyeChatTargetTypeGroup.ordinal() == type) {
			GotyeGroup group = new GotyeGroup();
			group.setGroupID(id);
			group.setGroupName(name);
			try {
				homePage.startAudio(group, time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (GotyeChatTargetType.GotyeChatTargetTypeRoom.ordinal() == type) {
			GotyeRoom room = new GotyeRoom();
			room.setRoomID(id);
			room.setRoomName(name);
			try {
				homePage.startAudio(room, false, time);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The recorded message arrives later through listener.onStopTalk.
	 */
	private void voiceStopRecordMsg() {
		try {
			homePage.stopAudio();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The outcome is reported through listener.onExit.
	 */
	private void voiceExit() {
		try {
			homePage.exit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The send result comes through listener.onSendMessage.
	 */
	private void voiceSendMsg(CVarList inputParems) {

		GotyeMessage msg = VoiceUtil.parseCVarList2GotyeMsg(inputParems);
		if (msg != null) {
			try {
				homePage.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks up key Prod in the section named by the channel. It returns "" when Prod is empty,
	 * when platform_info.ini is absent from the disk directory, or on an IOException.
	 */
	private String readPayIni(String Prod) {
		File fileChannelPay;
		IniReader ch_Reader;
		Log.w("appstore", " Producitd==" + Prod);
		String extra = "";

		if (!Prod.isEmpty()) {

			fileChannelPay = new File(SDCardScanner.getDiskDir()
					+ "platform_info.ini");

			if (fileChannelPay.exists()) {
				try {
					Log.w("appstore",
							"fileChannelPay.exists()"
									+ PlatFromDefine.get_mPlatformInfo()
											.get_channelName());
					ch_Reader = new IniReader(
							PlatFromDefine.getmGameActivity(),
							"platform_info.ini", true);
					extra = ch_Reader.getValue(
							PlatFromDefine.get_mPlatformInfo()
									.get_channelName(), Prod);
					Log.d("appstore",
							"channel_name ="
									+ PlatFromDefine.get_mPlatformInfo()
											.get_channelName() + "|extra="
									+ extra);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		Log.w("appstore", "extra==" + extra);
		return extra;
	}

	/**
	 * Callback manager passed with every Facebook invite. It is static, so all GameHandler
	 * instances share the one value.
	 */
	public static  CallbackManager mCallbackMgr; 
	// Gotye voice SDK callbacks, forwarded to the native side
	private AllListener listener = new AllListener() {

		@Override
		public void onLogin(int resultCode, GotyeUser user) {
			Log.i("VoiceHandler", "Voice SDK login code : " + resultCode);
			CVarList vlist = new CVarList();
			vlist.addInt(resultCode);
			VoiceUtil.addGotyeUser2CVarList(user, vlist);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_LOGIN, vlist);
		}

		@Override
		public void onLogout(int resultCode) {
			Log.i("VoiceHandler", "Voice SDK logout code : " + resultCode);
			CVarList vlist = new CVarList();
			vlist.addInt(resultCode);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_LOGOUT, vlist);
		}

		@Override
		public void onExit(boolean success) {
			Log.i("VoiceHandler", "Voice SDK exit result : " + success);
			CVarList vlist = new CVarList();
			vlist.addInt(success ? 1 : 0);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_EXIT, vlist);
		}

		@Override
		public void onAddFriend(int resultCode, GotyeUser user) {
			Log.i("VoiceHandler", "Voice SDK add friend result : " + resultCode
					+ ",user : " + user);
			CVarList vlist = new CVarList();
			vlist.addInt(resultCode);
			VoiceUtil.addGotyeUser2CVarList(user, vlist);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_ADD_FRIEND, vlist);
		}

		@Override
		public void onRemoveFriend(int resultCode, GotyeUser user) {
			Log.i("VoiceHandler", "Voice SDK del friend result : " + resultCode
					+ ",user : " + user);
			CVarList vlist = new CVarList();
			vlist.addInt(resultCode);
			VoiceUtil.addGotyeUser2CVarList(user, vlist);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_DEL_FIREND, vlist);
		}

		@Override
		public void onGetFriendList(int resultCode, List<GotyeUser> mList) {
			Log.i("VoiceHandler", "Voice SDK search friend result : "
					+ resultCode);
			CVarList vlist = new CVarList();
			vlist.addInt(resultCode);
			if (mList != null && mList.size() > 0) {
				for (GotyeUser user : mList) {
					VoiceUtil.addGotyeUser2CVarList(user, vlist);
				}
			}
			GL2JNILib
					.CallCProject(
							AndroidToCProject.PLATFORM_CALLBACK_VOICE_SEARCH_FRIEND,
							vlist);
		}

		@Override
		public void onPlayStart(int resultCode, GotyeMessage msg) {
			Log.i("VoiceHandler", "Voice SDK play message result : "
					+ resultCode);
			CVarList vlist = new CVarList();
			vlist.addInt(resultCode);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_PLAY_MSG, vlist);
		}

		@Override
		public void onPlayStop(int resultCode) {
			Log.i("VoiceHandler", "Voice SDK stop play message result : "
					+ resultCode);
			CVarList vlist = new CVarList();
			vlist.addInt(resultCode);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_STOP_PLAY_MSG,
					vlist);
		}

		@Override
		public void onJoinChannel(boolean success) {
			Log.i("VoiceHandler", "Voice SDK join channel result : " + success);
			CVarList vlist = new CVarList();
			vlist.addInt(success ? 1 : 0);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_JOIN_CHANNEL,
					vlist);
		}

		@Override
		public void onExitChannel(boolean success) {
			Log.i("VoiceHandler", "Voice SDK exit channel result : " + success);
			CVarList vlist = new CVarList();
			vlist.addInt(success ? 1 : 0);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_EXIT_CHANNEL,
					vlist);
		}

		@Override
		public void onEnterRoom(int resultCode, GotyeRoom room) {
			Log.i("VoiceHandler", "Voice SDK enter room result : " + resultCode);
			CVarList vlist = new CVarList();
			vlist.addInt(resultCode);
			VoiceUtil.addGotyeRoom2CVarList(room, vlist);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_ENTER_ROOM, vlist);
		}

		@Override
		public void onLeaveRoom(int resultCode, GotyeRoom room) {
			Log.i("VoiceHandler", "Voice SDK leave room result : " + resultCode);
			CVarList vlist = new CVarList();
			vlist.addInt(resultCode);
			VoiceUtil.addGotyeRoom2CVarList(room, vlist);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_LEAVE_ROOM, vlist);
		}

		@Override
		public void onStartTalk(int resultCode, boolean bst, int type,
				GotyeChatTarget target) {
			Log.i("VoiceHandler", "Voice SDK start talk result : " + resultCode);
			CVarList vlist = new CVarList();
			vlist.addInt(resultCode);
			vlist.addInt(bst ? 1 : 0);
			vlist.addInt(type);
			if (target != null) {
				vlist.addLong(target.getId());
				if (target.getName() == null) {
					vlist.addString("");
				} else {
					vlist.addString(target.getName());
				}
			} else {
				vlist.addLong(0);
				vlist.addString("");
			}
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_RECORD_MSG, vlist);
		}

		@Override
		public void onStopTalk(int resultCode, GotyeMessage msg, boolean isVoiceReal) {
			Log.i("VoiceHandler", "Voice SDK stop talk result : " + resultCode);
			CVarList vlist = new CVarList();
			vlist.addInt(resultCode);
			vlist.addInt(isVoiceReal ? 1 : 0);
			VoiceUtil.addGotyeMsg2CVarList(msg, vlist);
			GL2JNILib
					.CallCProject(
							AndroidToCProject.PLATFORM_CALLBACK_VOICE_STOP_RECORD_MSG,
							vlist);
		}

		@Override
		public void onStartTalking(String file) {
			Log.i("VoiceHandler", "Voice SDK start talking2 result : " + file);
			CVarList vlist = new CVarList();
			vlist.addString(file);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_START_TALK, vlist);
		}

		@Override
		public void onStopTalking(String file) {
			Log.i("VoiceHandler", "Voice SDK stop talking2 result : " + file);
			CVarList vlist = new CVarList();
			vlist.addString(file);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_STOP_TALK, vlist);
		}

		@Override
		public void onDownloadMedia(int resultCode, GotyeMedia media) {
			Log.i("VoiceHandler", "Voice SDK downloadMedia code : "
					+ resultCode);
		}

		@Override
		public void onDownloadMediaInMessage(int resultCode, GotyeMessage msg) {
			Log.i("VoiceHandler", "Voice SDK download message result : "
					+ resultCode);
			CVarList vlist = new CVarList();
			vlist.addInt(resultCode);
			VoiceUtil.addGotyeMsg2CVarList(msg, vlist);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_DOWN_MSG, vlist);
		}

		@Override
		public void onReceivePushMessage(GotyeMessage msg) {
			CVarList vlist = new CVarList();
			vlist.addString(msg.getExtraData() == null ? "" : new String(msg
					.getExtraData()));
			VoiceUtil.addGotyeMsg2CVarList(msg, vlist);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_GET_MSG, vlist);
		}

		@Override
		public void onReceiveMessage(GotyeMessage msg) {
			CVarList vlist = new CVarList();
			vlist.addString(msg.getExtraData() == null ? "" : new String(msg
					.getExtraData()));
			VoiceUtil.addGotyeMsg2CVarList(msg, vlist);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_GET_MSG, vlist);
		}

		@Override
		public void onSendMessage(int resultCode, GotyeMessage msg) {
			Log.i("VoiceHandler", "Voice SDK send message code : " + resultCode);
			CVarList vlist = new CVarList();
			vlist.addInt(resultCode);
			vlist.addString(msg.getExtraData() == null ? "" : new String(msg
					.getExtraData()));
			VoiceUtil.addGotyeMsg2CVarList(msg, vlist);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_SEND_MSG, vlist);
		}

		@Override
		public void onChannelRemoved() {
			Log.i("VoiceHandler", "Voice SDK remove channel success \u951b\ufffd ");
			CVarList vlist = new CVarList();
			vlist.addInt(1);
			GL2JNILib.CallCProject(
					AndroidToCProject.PLATFORM_CALLBACK_VOICE_CHANNEL_REMOVE,
					vlist);
		}
	};

}
