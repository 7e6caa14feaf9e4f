/*
 * Contract for a platform adapter that the game calls for login, logout, payment, account
 * switching, role and order events, and the activity and application lifecycle. Most methods take
 * an untyped Object[] whose layout is set by each implementation. switchAccount,
 * channelhasSwitchAccount and the lifecycle hooks without parameters take nothing, and
 * roleVipLevelUp takes a single int.
 */
package com.tortetro.sdk;

public interface IPlatformSupport {
	public void init(Object[] objParams);	//初始化
	public void switchAccount();	//游戏账号注销
	public boolean channelhasSwitchAccount();
	public void login(Object[] objParams);	//调用登录接口
	public void logout(Object[] objParams);	//调用登出接口
	public void payProduct(Object[] objParams);	//调用支付接口
	public void exitGame(Object[] objParams);	//调用退出游戏操作
	public void costSubmit(Object[] objParams);	//计费个数提交
	public void enterUserCenter(Object[] objParams); 	//进入用户中心
	public void enterBBS(Object[] objParams);	//进入论坛
	public void onResume();
	public void onPause();
	public void onStop();
	public void onDestroy();
	public void onRestart();
	public void onNewIntent(Object[] objParams);

	public void onStart();

	/**
	 * Application-level hooks, kept apart from the activity lifecycle methods above.
	 */
	public void appOnCreate(Object[] objParams);
	public void appOnTerminate(Object[] objParams);
 	public void appAttachBaseContext(Object[] objParams);
	public void roleLevelUp(Object[] objParams);  //角色升级
	public void createRole(Object[] objParams);   //角色创建
	public void refreshRank(Object[] objParams);  //角色特殊事件处理
	public void createOrderNo(Object[] objParams);  //订单号的创建
	public void submitLogin(Object[] objParams);  //登录提交
	public void roleSubmitTask(Object[] objParams);  //角色任务上报
	public void roleVipLevelUp(int levelzore);  //角色VIP标志升级
	public void onActivityResult(Object[] objParams); //活动结果反馈
	public void launchSuccess(Object[] objParams);//启动成功调用
	public void launchFail(Object[] objParams);
	public void friendNum(Object[] objParams);
}
