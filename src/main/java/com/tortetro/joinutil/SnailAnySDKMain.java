/*
 * Forwards game-side calls to the platform layer. Each method packs its parameters, in a fixed
 * positional order, into an Object[] and hands it to the matching method of the CPlatformSupport
 * singleton. The lifecycle and account-switch methods pass no array at all. Only the
 * switch-account query returns a value. SnailAnySDKUser names these methods and their parameter
 * types as strings and Class arrays, so renaming a method here or changing its parameter list
 * breaks that link.
 */
package com.tortetro.joinutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tortetro.sdk.CPlatformSupport;

public class SnailAnySDKMain {

	/**
	 * The array handed to payProduct is positional and does not follow the parameter order. It
	 * holds activity, serial, productId, amount, price, productName, desc and userId, then
	 * backURL, token, fontURL and channelOrder. So the platform finds backURL at index 8 and
	 * fontURL at index 10, and amount and price are autoboxed to Integer.
	 */
	public void callPay(final Activity activity, String serial,
						String productId, int amount, int price,
						String productName, String desc, String userId,
						String fontURL, String backURL, String token,
						String channelOrder, String signature) {

		Object[] args = {activity, serial, productId, amount, price,
						 productName, desc, userId, backURL, token, fontURL, channelOrder
		};
		CPlatformSupport.getInstance().payProduct(args);

	}

	public void callCreateOrderNo(final Activity activity, String strGameID,
								  String strServrID, String strAccountID, String extra) {
		Object[] args = {activity, strGameID, strServrID, strAccountID, extra};
		CPlatformSupport.getInstance().createOrderNo(args);
	}

	public void callInit(final Activity activity, int deviceOri,
                         boolean isDebug, SnailAnySDKListener listener) {
        try {
            // The ApplicationInfo returned here is discarded; the lookup only decides whether init
            // runs. If it or init throws, the catch prints the stack trace and the caller gets no
            // signal.
            activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);

            // Indexes 1 and 2 are fixed to 0 and the empty string, so the caller's deviceOri,
            // isDebug and listener land at indexes 3, 4 and 5.
            Object[] args = {activity, 0, "", deviceOri, isDebug, listener};
            CPlatformSupport.getInstance().init(args);
        } catch (Exception e) {
            e.printStackTrace();
        }

	}

	/**
	 * 用户登陆
	 */
	public void callLogin(final Activity activity) {
		Object[] args = {activity};
		CPlatformSupport.getInstance().login(args);
	}

	/**
	 * Each lifecycle forward passes no arguments, so no activity reference reaches the platform
	 * through these calls.
	 */
	public void callOnStart() {
		CPlatformSupport.getInstance().onStart();
	}

	public void callOnRestart() {
		CPlatformSupport.getInstance().onRestart();
	}

	public void callOnPause() {
		CPlatformSupport.getInstance().onPause();
	}

	public void callOnResume() {
		CPlatformSupport.getInstance().onResume();
	}

	public void callOnStop() {
		CPlatformSupport.getInstance().onStop();
	}

	public void callOnDestory() {
		CPlatformSupport.getInstance().onDestroy();
	}

	/*
	 * 退出登陆
	 */
	 public void callLogout(final Activity activity) {
		 Object[] args = {activity};
		 CPlatformSupport.getInstance().logout(args);
	 }

	/*
	 * 进入个人中心
	 */
	 public void callEnterUserCenter(final Activity activity) {
		 Object[] args = {activity};
		 CPlatformSupport.getInstance().enterUserCenter(args);
	 }

	/*
	 * 退出游戏
	 */
	 public void callExitGameSDK(final Activity activity) {
		 Object[] args = {activity};
		 CPlatformSupport.getInstance().exitGame(args);
	 }

	/*
	 * 角色登录
	 */
	 public void callSubmitLogin(int nRoleLevel, String strRoleName,
	                             String strAccount, String strServrID, String strServrName) {
		 // Unlike the other role calls, no Activity is included, and nRoleLevel is boxed to
		 // Integer at index 0.
		 Object[] args = {nRoleLevel, strRoleName, strAccount, strServrID, strServrName};
		 CPlatformSupport.getInstance().submitLogin(args);
	 }

	/*
	 * 角色创建
	 */
	 public void callCreateRole(final Activity activity, final String strRoleName,
	                            final String strAccount, String strServrName, String strServrID) {
		 Object[] args = {activity, strRoleName, strAccount, strServrName, strServrID};
		 CPlatformSupport.getInstance().createRole(args);
	 }


	 /*
		 * 渠道是否有账户管理界面
		 */
	 public boolean callChannelhasSwitchAccount() {
		 // Returns the platform's answer as is; SnailAnySDKUser converts the boxed result back to
		 // a boolean through its string form.
		 return CPlatformSupport.getInstance().channelhasSwitchAccount();
	 }

	/*
	 * 账户管理
	 */
	 public void callSwitchAccount() {
		CPlatformSupport.getInstance().switchAccount();
	 }

	/*
	 * callOnActivityResult
	 */
	 public void callOnActivityResult(int requestCode, int resultCode, Intent data) {
		 // Both codes are boxed to Integer, and data is placed in the array unchanged, null
		 // included.
		 Object[] args = {requestCode, resultCode, data};
		 CPlatformSupport.getInstance().onActivityResult(args);
	 }

	/*
	 * 渠道是有执行Application  onCreate 方法，如果有在相应的方法调用以下:(AppOnCreate,AppOnTerminate,AppAttachBaseContext
	 */
	 public void AppOnCreate(final Context context){
		 // These three Application hooks take a Context rather than an Activity, so an Application
		 // object itself can be passed before any Activity exists.
		 Object[] args = {context};
		 CPlatformSupport.getInstance().appOnCreate(args);
	 }
	 public void AppOnTerminate(final Context context){
		 Object[] args = {context};
		 CPlatformSupport.getInstance().appOnTerminate(args);
	 }
	 public void AppAttachBaseContext(final Context context){
		 Object[] args = {context};
		 CPlatformSupport.getInstance().appAttachBaseContext(args);
	 }

	/*
	 * 注意！！！
	 * 如果游戏模式是：standard 启动模式 忽略
	 * 如果游戏模式是：singleTop  或 singleTask 模式下
	 * 那么请将游戏中的 onNewIntent 方法回调到此：
	 */
	 public void callonNewIntent(Intent intent) {
		 Object [] args = {intent};
		 CPlatformSupport.getInstance().onNewIntent(args);
	 }

	/**
	 * 调用角色升级函数
	 *
	 * @param nRoleLevel  角色等级
	 * @param strServrID  服务器ID
	 * @param strServrName  服务器名称
	 */
	public void callRoleLevelUp (Activity activity,int nRoleLevel, String strServrName, String strServrID){
		// Server name comes before server ID here, the reverse of the task, cost, rank and friend
		// reports below.
		Object[] args = {activity,nRoleLevel,strServrName,strServrID};
		CPlatformSupport.getInstance().roleLevelUp(args);
	}

	/**
	 * 调用任务上报函数
	 * @param iTaskID 任务id
	 * @param strTaskName 任务名称
	 * @param strServrID 服务器ID
	 * @param strServrName 服务器名称
	 */
	public void callRoleSubmitTask(Activity activity,int iTaskID, String strTaskName, String strServrID, String strServrName) {
		Object[] args = {activity,iTaskID, strTaskName, strServrID, strServrName};
		CPlatformSupport.getInstance().roleSubmitTask(args);
	}

	/**
	 * 调用消费上报函数
	 * @param iCost	消费金额
	 * @param strServrID 服务器ID
	 * @param strServrName 服务器名称
	 */
	public void callCostSubmit(Activity activity,int iCost, String strServrID, String strServrName) {
		Object[] args = {activity,iCost,strServrID,strServrName};
		CPlatformSupport.getInstance().costSubmit(args);
	}

	/**
	 * 调用排行榜上报函数
	 * @param iRank 排名
	 * @param strServrID 服务器ID
	 * @param strServrName 服务器名称
	 */
	public void callRefreshRank(Activity activity,int iRank,String strServrID, String strServrName){
		Object[] args = {activity,iRank,strServrID,strServrName};
		CPlatformSupport.getInstance().refreshRank(args);
	}

	/**
	 * 调用好友人数上报函数
	 * @param iFriends 好友数量
	 * @param strServrID 服务器ID
	 * @param strServrName 服务器名称
	 */
	public void callFriendNum(Activity activity,int iFriends,String strServrID, String strServrName){
		Object[] args = {activity,iFriends,strServrID,strServrName};
		CPlatformSupport.getInstance().friendNum(args);
	}


	/**
	 * 启动成功
	 */
	public void callLaunchSuccess(Activity activity) {
		Object[] args = {activity};
		CPlatformSupport.getInstance().launchSuccess(args);

	}

	/**
	 * 启动失败
	 */
	public void callLaunchFail(Activity activity,String msg) {
		Object[] args = {activity,msg};
		CPlatformSupport.getInstance().launchFail(args);
	}

    public void callAppendAccount(final Activity activity,final String account, final String pwd) {
		Object[] args = {activity, account, pwd};
    }
}
