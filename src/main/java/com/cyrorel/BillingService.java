/*
 * Exposes the SDK's public entry points as static methods that a host game calls for
 * configuration, login, account handling, the user-center views, and store orders and payments.
 * Setters write straight into the DataCache singleton. Most other entries first bind the caller's
 * Context to the engine and rebuild the host table, then check their inputs; on the first failed
 * check they show an alert and return. A call that passes puts its arguments and callback into a
 * fresh ImportParams in DataCache, then either opens a page through BillingActivity.startPage or
 * runs one BillingLogic operation. The host table is rebuilt from the version and sandbox flag on
 * each call, so setVersion and setSandBox belong before login. Each payment method takes the
 * orderNo delivered by the matching create call.
 */
package com.cyrorel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyrorel.amazon.AmazonIapPage;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.HostParams;
import com.cyrorel.data.ImportParams;
import com.cyrorel.data.PaymentConstAbroad;
import com.cyrorel.login.LoginChangeLogicPage;
import com.cyrorel.login.LoginLogicPage;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.ActivatePage;
import com.cyrorel.page.PaymentStatePage;
import com.cyrorel.page.PaymentStateSelectPage;
import com.cyrorel.page.UserCenterPage;
import com.cyrorel.payment.Easy2PayPage;
import com.cyrorel.payment.GooglePlayPage;
import com.cyrorel.payment.MyCardPage;
import com.cyrorel.payment.NaverStorePage;
import com.cyrorel.payment.OneStorePage;
import com.cyrorel.util.AlertUtil;
import com.cyrorel.util.BillingConfiguration;
import com.cyrorel.yandex.YandexPlayPage;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Holds no instance state; its only field is the log tag and every method is static. Calls from
 * different screens therefore read and overwrite the same DataCache and AccountManager slots.
 */
public class BillingService {
	/**
	 * Tag for every debug line below. Each public method logs its arguments before any check, so a
	 * call that is later rejected still appears in the log.
	 */
	private static final String TAG = "@CyroRel." + BillingService.class.getSimpleName();

	/**
	 * Binds the caller's Context to the engine, then rebuilds the host table so later work sees
	 * the latest Context and the current version and sandbox settings. The setters and the two
	 * float-view teardown methods skip it and run on whatever an earlier call left.
	 */
	private static void initContext(Context context) {
		MyEngine.getEngine().setContext(context);
		initHostParams();
	}

	/**
	 * Builds a new HostParams from DataCache.billingVersion and isSandbox and replaces the cached
	 * one as a whole. The SNAIL version fills the five domestic host fields; any other version,
	 * including one never set, fills only the two abroad fields. The other branch's fields keep
	 * whatever a new HostParams starts with. Example: BUTTERFLY_GOOGLE with sandbox off takes the
	 * global abroad host plus the production log host.
	 */
	private static void initHostParams() {
		HostParams params = new HostParams();
		// An enum identity test, so a null version is simply unequal and falls through to the
		// abroad branch.
		if (DataCache.getInstance().billingVersion == BillingVersion.SNAIL) {
			// Within SNAIL, the sandbox flag picks between two fixed host sets. In the sandbox set
			// hostBusiness and hostRegister share one value, while in production they differ.
			if (DataCache.getInstance().isSandbox) {
				params.hostPlatform = "platform.sandbox.example";
				params.hostImprest = "payment.sandbox.example";
				params.hostBusiness = "business.sandbox.example";
				params.hostSecurity = "security.sandbox.example";
				params.hostRegister = "business.sandbox.example";
			} else {
				params.hostPlatform = "platform.vendor.example";
				params.hostImprest = "imprest.vendor.example";
				params.hostBusiness = "passport.vendor.example";
				params.hostSecurity = "security.vendor.example";
				params.hostRegister = "register.vendor.example";
			}
			
		} else {
			// In sandbox, every non-SNAIL version uses the same address with an explicit port and
			// the same separate log host, whichever abroad version is set.
			if(DataCache.getInstance().isSandbox) {
				params.hostAbroad = "203.0.113.10:8081";
				params.hostAbroadLog = "172.16.11.231";
			} else {
				// Only these three versions take the global billing host; every other non-SNAIL
				// version gets the main host. Both cases share one log host.
				if(DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE ||
						DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE_JAPAN ||
						DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_MORE_PAYMENT) {
					params.hostAbroad = "billing-global.vendor.example";
				} else {
					params.hostAbroad = "billing-main.vendor.example";
				}
				params.hostAbroadLog = "log.vendor.example";
			}
		}
		// Assigned only after all chosen fields are filled, replacing whatever table an earlier
		// call built.
		DataCache.getInstance().hostParams = params;
	}
	
	/**
	 * setSandBox
	 * @param isUse:true -- 使用沙盒环境，false，使用正式环境
	 */
	public static void setSandBox(boolean isUse) {
		Log.d(TAG, "BillingService.setSandBox(" + isUse + ");");
		DataCache.getInstance().isSandbox = isUse;
	}
	
	/**
	 * setVersion
	 * @param billingVersion:计费版本
	 */
	public static void setVersion(BillingVersion billingVersion) {
		Log.d(TAG, "BillingService.setVersion(" + billingVersion + ");");
		DataCache.getInstance().billingVersion = billingVersion;
	}
	
	/**
	 * setLocale
	 * @param locale:相关语言
	 */
	public static void setLocale(Locale locale) {
		Log.d(TAG, "BillingService.setLocale(" + locale + ");");
		DataCache.getInstance().locale = locale;
	}
	
	/**
	 * setLoginCallbackType
	 * @param type:登录回调模式
	 */
	public static void setLoginCallbackType(BillingLoginCallbackType type) {
		Log.d(TAG, "BillingService.setLoginCallbackType(" + type + ");");
		DataCache.getInstance().billingLoginCallbackType = type;
	}
	
	/**
	 * sets gameid
	 * @param gameId
	 */
	public static void setGameId(String gameId) {
		Log.d(TAG, "BillingService.setGameId(" + gameId + ");");
		DataCache.getInstance().gameId = gameId;
	}
	
	/**
	 * sets serverid
	 * @param serverId
	 */
	public static void setServerId(String serverId) {
		Log.d(TAG, "BillingService.setServerId(" + serverId + ");");
		DataCache.getInstance().serverId = serverId;
	}
	
	/**
	 * set game name
	 * @param gameName
	 */
	public static void setGameName(String gameName) {
		Log.d(TAG, "BillingService.setGameName(" + gameName + ");");
		if (gameName != null) {
			DataCache.getInstance().gameName = gameName;
		}
	}
	
	/**
	 * set server name
	 * @param serverName
	 */
	public static void setServerName(String serverName) {
		Log.d(TAG, "BillingService.setServerName(" + serverName + ");");
		if (serverName != null) {
			DataCache.getInstance().serverName = serverName;
		}
	}
	
	/**
	 * set game role name
	 * @param gameRoleName
	 */
	public static void setGameRoleName(String gameRoleName) {
		Log.d(TAG, "BillingService.setGameRoleName(" + gameRoleName + ");");
		if (gameRoleName != null) {
			DataCache.getInstance().gameRoleName = gameRoleName;
		}
	}
	
	/**
	 * login
	 * @param context:该参数是调用该函数的Activity本身
	 * @param extra：扩展参数
	 * @param billingCallback:返回的结果通知
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void login(Context context, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",extra=" + extra;
		log += ",BillingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.login(" + log + ");");
		
		initContext(context);
		// An id that is null or "" stops the call here. No page opens and the caller's callback is
		// never touched, so the alert is the only signal.
		if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
			AlertUtil.show(context, "gameId param is null");
			return;
		}
		
		// A null callback is swapped for a plain BillingCallback, so the slot filled below never
		// holds a null callback.
		if(null == billingCallback){
			billingCallback = new BillingCallback();
		}
		
		// startPage receives only the page class, so extra and the callback travel through this
		// shared slot. The fresh object overwrites whatever an earlier entry stored there.
		ImportParams params = new ImportParams();
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;
		BillingActivity.startPage(LoginLogicPage.class);
	}
	
	/**
	 * loginChange
	 * @param context:该参数是调用该函数的Activity本身
	 * @param extra：扩展参数
	 * @param billingCallback:返回的结果通知
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void loginChange(Context context, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",extra=" + extra;
		log += ",BillingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.loginChange(" + log + ");");

		initContext(context);
		if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
			AlertUtil.show(context, "gameId param is null");
			return;
		}
		
		if(null == billingCallback){
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;
		BillingActivity.startPage(LoginChangeLogicPage.class);
	}
	
	/**
	 * loginSuccess
	 * @param context:该参数是调用该函数的Activity本身
	 */
	public static void loginSuccess(Context context) {
		Log.d(TAG, "BillingService.loginSuccess(" + context + ");");
		
		initContext(context);
		// 取消悬浮按钮的隐藏
		BillingConfiguration configuration = new BillingConfiguration();
		// False lifts the hide flag. The configuration object is local, so any lasting effect
		// comes from BillingConfiguration itself.
		configuration.setFloatHide(false);
		
		BlackDialogAccount blackDialogAccount = DataCache.getInstance().blackDialogAccount;
		if (blackDialogAccount != null) {
			Account account = blackDialogAccount.account;
			// A pending account missing either userId or token goes through setAccount, the call
			// this code marks as saving the account. With both present it only becomes the current
			// account. Example: userId set but token null still takes the save path.
			if (blackDialogAccount.userId == null || blackDialogAccount.token == null) {
				AccountManager.setAccount(account);                 // save account
			} else {
				AccountManager.setCurrentAccount(account);
			}
			// Cleared after use so a later loginSuccess cannot commit the same pending account
			// again.
			DataCache.getInstance().blackDialogAccount = null;
		}
		
	}
	
	/**
	 * loginFail
	 * @param context:该参数是调用该函数的Activity本身
	 */
	public static void loginFail(Context context) {
		Log.d(TAG, "BillingService.loginFail(" + context + ");");
		
		initContext(context);
		
		if (DataCache.getInstance().blackDialogAccount != null) {
			DataCache.getInstance().blackDialogAccount = null;
		}
		AccountManager.clearCurrentAccount();
	}
	
	/**
	 * logout
	 * @param context:该参数是调用该函数的Activity本身
	 */
	public static void logout(Context context) {
		Log.d(TAG, "BillingService.logout(" + context + ");");
		
		initContext(context);
		AccountManager.clearCurrentAccount();
	}
	
	/**
	 * loginActive
	 * @param context:该参数是调用该函数的Activity本身
	 * @param extra：扩展参数
	 * @param billingCallback:返回的结果通知
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void loginActive(Context context, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.loginActive(" + log + ");");
		
		initContext(context);
		if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
			AlertUtil.show(context, "gameId param is null");
			return;
		}
		
		if(null == billingCallback){
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;
		BillingActivity.startPage(ActivatePage.class);
	}
	
	/**
	 * setAccountId
	 * @param context:该参数是调用该函数的Activity本身
	 * @param accountId:accountId ，必传
	 */
	public static void setAccountId(Context context, String accountId) {
		String log;
		log = "context=" + context;
		log += ",accountId=" + accountId;
		Log.d(TAG, "BillingService.setAccountId(" + log + ");");
		
		initContext(context);
		if (TextUtils.isEmpty(accountId)) {
			AlertUtil.show(context, "accountId param is null");
			return;
		}
		
		Account account = AccountManager.getCurrentAccount();
		if (account != null) {
			account.setAid(accountId);
			// These four types are written back through setAccount, the same call importOldAccount
			// and loginSuccess use to save an account. Every other type is only re-set as current.
			// Example: type.mobile is saved; type.third, as built by setAccountIdThird, is not.
			String type = account.getType();
			if (type.equals("type.common")
					|| type.equals("type.random")
					|| type.equals("type.random.old")
					|| type.equals("type.mobile")) {
				AccountManager.setAccount(account);
			} else {
				AccountManager.setCurrentAccount(account);
			}
		}
	}
	
	/**
	 * setAccountIdThird
	 * @param context:该参数是调用该函数的Activity本身
	 * @param accountId:为登录后的第三方SDK 的accountId ，必传
	 * @param account：为第三方标识
	 */
	public static void setAccountIdThird(Context context, String accountId, String account) {
		String log;
		log = "context=" + context;
		log += ",accountId=" + accountId;
		log += ",account=" + account;
		Log.d(TAG, "BillingService.loginActive(" + log + ");");
		
		initContext(context);
		if (TextUtils.isEmpty(accountId)) {
			AlertUtil.show(context, "accountId param is null");
			return;
		} 
		if (TextUtils.isEmpty(account)) {
			AlertUtil.show(context, "account param is null");
			return;
		}
		
		//此处account不做限制
		
		Account thirdAccount = new Account();
		// type.third is outside the list setAccountId saves, so a later setAccountId on this
		// account only re-sets it as current.
		thirdAccount.setType("type.third");
		thirdAccount.setAccount(account);
		thirdAccount.setAid(accountId);
		AccountManager.setCurrentAccount(thirdAccount);
	}
	
	/**
	 * sendLoginForm
	 * @param context:该参数是调用该函数的Activity本身
	 */
	public static void sendLoginForm(Context context, Bundle extra) {
		String log;
		log = "context=" + context;
		log += ",extra=" + extra;
		Log.d(TAG, "BillingService.sendLoginForm(" + log + ");");

		initContext(context);
		ImportParams params = new ImportParams();
		params.extra = extra;
		DataCache.getInstance().importParams = params;
		BillingLogic billingLogic = new BillingLogic(context);
		billingLogic.sendAd();
	}
	
	/**
	 * importOldAccount 导入老账号
	 * @param context
	 * @param account
	 * @param pwd
	 * @param type
	 */
	public static void importOldAccount(Context context, String account, String pwd, String type) {
		String log;
		log = "context=" + context;
		log += ",account=" + account;
		log += ",type=" + type;
		Log.d(TAG, "BillingService.importOldAccount(" + log + ");");
		
		initContext(context);
		// Runs ahead of the current-account check below, so that check sees the manager after
		// initialization.
		AccountManager.initAccountManager(); // the saved accounts, also before any login
		// 检测登入操作
		if (AccountManager.getCurrentAccount() == null) {
			Account oldAccount = new Account();
			oldAccount.setAccount(account);
			oldAccount.setPwd(pwd);
			// 未传type时由account决定
			if (!TextUtils.isEmpty(type)) {
				oldAccount.setType(type);
			} else {
				// type分类
				boolean isRandom = Pattern.compile("^[Ww][Nn][\\d]+$").matcher(account).matches(); // 随机账号
				if (isRandom) {
					oldAccount.setType("type.random.old");
				} else {
					oldAccount.setType("type.common");
				}
			}
			AccountManager.setAccount(oldAccount);
		}
	}
	
	/**
	 * userCenterButton
	 * @param context:该参数是调用该函数的Activity本身
	 * @param extra：扩展参数
	 * @param billingCallback:返回的结果通知
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void userCenterButton(Context context, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.userCenterButton(" + log + ");");
		
		initContext(context);
		if (AccountManager.getCurrentAccount() == null) {
			AlertUtil.show(context, "please use both login() and loginSuccess() method first");
			return;
		}
		if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
			AlertUtil.show(context, "gameId param is null");
			return;
		}
		if (TextUtils.isEmpty(DataCache.getInstance().serverId)) {
			AlertUtil.show(context, "serverId param is null");
			return;
		}
		
		if(null == billingCallback) {
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().userCenterParams = params;
		
		BillingActivity.startPage(UserCenterPage.class);
	}
	
	/**
	 * userCenterFloatView 悬浮窗口
	 * @param context:该参数是调用该函数的Activity本身
	 * @param extra：扩展参数
	 * @param billingCallback:返回的结果通知
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void userCenterFloatViewShow(Context context, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.userCenterFloatViewShow(" + log + ");");

		initContext(context);
		if (AccountManager.getCurrentAccount() == null) {
			AlertUtil.show(context, "please use both login() and loginSuccess() method first");
			return;
		}
		if (TextUtils.isEmpty(DataCache.getInstance().gameId)) {
			AlertUtil.show(context, "gameId param is null");
			return;
		}
		if (TextUtils.isEmpty(DataCache.getInstance().serverId)) {
			AlertUtil.show(context, "serverId param is null");
			return;
		}
		
		if(null == billingCallback) {
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().userCenterParams = params;
		
		BillingLogic billingLogic = new BillingLogic(context);
		billingLogic.showFloatView();
	}
	
	/**
	 * userCenterFloatViewDismiss 悬浮窗口
	 * @param context:该参数是调用该函数的Activity本身
	 */
	public static void userCenterFloatViewDismiss(Context context) {
		Log.d(TAG, "BillingService.userCenterFloatViewDismiss(" + context + ");");
		
		if (AccountManager.getCurrentAccount() == null) {
			AlertUtil.show(context, "please use both login() and loginSuccess() method first");
			return;
		}
		
		BillingLogic billingLogic = new BillingLogic(context);
		billingLogic.dismissFloatView();
	}
	
	/**
	 * userCenterFloatViewDestory 悬浮窗口
	 * @param context:该参数是调用该函数的Activity本身
	 */
	public static void userCenterFloatViewDestory(Context context) {
		Log.d(TAG, "BillingService.userCenterFloatViewDestory(" + context + ");");
		
		if (AccountManager.getCurrentAccount() == null) {
			AlertUtil.show(context, "please use both login() and loginSuccess() method first");
			return;
		}
		
		BillingLogic billingLogic = new BillingLogic(context);
		billingLogic.destoryFloatView();
	}
	
	/**
	 * @param context:该参数是调用该函数的Activity本身
	 * @param accountId:第三方SDK 登录后获取的accountId ，必传
	 * @param partnerId: 传入第三方平台id
	 *   当partnerId参数不足3位时，内部会自动在前面补0
	 * @param serverId: 游戏中该角色所属的区服ID
	 * @param extra：扩展参数
	 * @param billingCallback:返回的结果通知
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void createThirdOrder(Context context, String accountId, String partnerId, String serverId, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",accountId=" + accountId;
		log += ",partnerId=" + partnerId;
		log += ",serverId=" + serverId;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.createThirdOrder(" + log + ");");

		initContext(context);
		if(TextUtils.isEmpty(accountId)) {
			AlertUtil.show(context, "accountId param is null");
			return;
		}
		if(TextUtils.isEmpty(partnerId)) {
			AlertUtil.show(context, "partnerId param is null");
			return;
		} else {
			// 当partnerId小于3位数时，需要补齐
			while(partnerId.length() < 3) {
				partnerId = "0" + partnerId;
			}
		}
		if(TextUtils.isEmpty(serverId)) {
			AlertUtil.show(context, "serverId param is null");
			return;
		}

		if(null == billingCallback) {
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;

		BillingLogic billingLogic = new BillingLogic(context);
		billingLogic.createThirdOrderNo(accountId, partnerId,serverId);
	}
	
	/**
	 * createOrder
	 * @param context:该参数是调用该函数的Activity本身
	 * @param extra：扩展参数
	 * @param billingCallback:返回的结果通知
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void createOrder(Context context, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.createOrder(" + log + ");");
		
		initContext(context);
		// Any version but SNAIL, including an unset one, is turned away; the store and abroad
		// variants below rely on their own gates instead.
		if(DataCache.getInstance().billingVersion != BillingVersion.SNAIL) {
			AlertUtil.show(context, "this Version is not support");
			return;
		}
		if (AccountManager.getCurrentAccount() == null) {
			AlertUtil.show(context, "please use both login() and loginSuccess() method first");
			return;
		}
		
		if(null == billingCallback) {
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;
		
		BillingLogic billingLogic = new BillingLogic(context);
		billingLogic.createOrderNo();
	}
	
	/**
	 * payment
	 * @param context:该参数是调用该函数的Activity本身
	 * @param orderNo:调用createOrder方法后回调的orderNo
	 * @param productName: 当前的商品的名称
	 * @param productPrice: 当前商品的价格
	 * @param extra：扩展参数
	 * @param billingCallback:返回的结果通知
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void payment(Context context, String orderNo, String productName, String productPrice, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",orderNo=" + orderNo;
		log += ",productName=" + productName;
		log += ",productPrice=" + productPrice;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.payment(" + log + ");");
		
		initContext(context);
		if(DataCache.getInstance().billingVersion != BillingVersion.SNAIL) {
			AlertUtil.show(context, "this Version is not support");
			return;
		}
		if (AccountManager.getCurrentAccount() == null) {
			AlertUtil.show(context, "please use both login() and loginSuccess() method first");
			return;
		}
		if(TextUtils.isEmpty(orderNo)) {
			AlertUtil.show(context, "orderNo param is null");
			return;
		}
		if(TextUtils.isEmpty(productName)) {
			AlertUtil.show(context, "productName param is null");
			return;
		} 
		if(TextUtils.isEmpty(productPrice)) {
			AlertUtil.show(context, "price param is null");
			return;
		} else {
			// This parse only tests the format. "12.50" and "1E2" pass, while "12,50", " 12" or
			// "abc" throw and are reported as a price error.
			try {
				new BigDecimal(productPrice);
			} catch(Exception e) {
				AlertUtil.show(context, "price param is error");
				return;
			}
			// Turns away a zero price in any scale ("0", "0.00").
			if(new BigDecimal(productPrice).compareTo(new BigDecimal(0)) == 0) {
				AlertUtil.show(context, "price param is error");
				return;
			}
		}
		
		if(null == billingCallback){
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.order = orderNo;
		params.productName = productName;
		params.productPrice = productPrice;
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;
		
		BillingActivity.startPage(PaymentStatePage.class);
	}
	
	/**
	 * createOrderGooglePlay
	 * @param context:该参数是调用该函数的Activity本身
	 * @param productId: 当前商品的Id
	 * @param extra：扩展参数
	 * @param billingCallback:返回的结果通知
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void createOrderGooglePlay(Context context, String productId, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",productId=" + productId;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.createOrderGooglePlay(" + log + ");");
		
		initContext(context);
		if(!BillingFunction.isPaymentGooglePlay()) {
			AlertUtil.show(context, "this Version is not support");
			return;
		}
		if(TextUtils.isEmpty(productId)) {
			AlertUtil.show(context, "productId param is null");
			return;
		} 
		
		if(null == billingCallback){
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.productId = productId;
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;

		BillingLogic billingLogic = new BillingLogic(context);
		billingLogic.createOrderGooglePlay();
	}
	
	/**
	 * paymentGooglePlay
	 * @param context:该参数是调用该函数的Activity本身
	 * @param orderNo:调用createOrderGooglePlay方法后回调的orderNo
	 * @param productId: 当前商品的Id
	 * @param extra：扩展参数
	 * @param billingCallback:返回的结果通知
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void paymentGooglePlay(Context context, String orderNo, String productId, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",orderNo=" + orderNo;
		log += ",productId=" + productId;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.paymentGooglePlay(" + log + ");");
		
		initContext(context);		
		if(!BillingFunction.isPaymentGooglePlay()) {
			AlertUtil.show(context, "this Version is not support");
			return;
		}
		if(TextUtils.isEmpty(orderNo)) {
			AlertUtil.show(context, "orderNo param is null");
			return;
		} else if(TextUtils.isEmpty(productId)) {
			AlertUtil.show(context, "productId param is null");
			return;
		} 
		
		if(null == billingCallback){
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.order = orderNo;
		params.productId = productId;
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;
		
		BillingActivity.startPage(GooglePlayPage.class);
	}
	
	/**
	 * createOrderAmazon
	 * @param context:该参数是调用该函数的Activity本身
	 * @param productId: 当前商品的Id
	 * @param extra：扩展参数
	 * @param billingCallback:返回的结果通知
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void createOrderAmazon(Context context, String productId, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",productId=" + productId;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.createOrderAmazon(" + log + ");");
		
		initContext(context);
		if(!BillingFunction.isPaymentAmazon()) {
			AlertUtil.show(context, "this Version is not support");
			return;
		}
		if(TextUtils.isEmpty(productId)) {
			AlertUtil.show(context, "productId param is null");
			return;
		} 
		
		if(null == billingCallback){
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.productId = productId;
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;

		BillingLogic billingLogic = new BillingLogic(context);
		billingLogic.createOrderAmazon();
	}
	
	/**
	 * paymentAmazon
	 * @param context:该参数是调用该函数的Activity本身
	 * @param orderNo:调用createOrderAmazon方法后回调的orderNo
	 * @param productId: 当前商品的Id
	 * @param extra：扩展参数
	 * @param billingCallback:返回的结果通知
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void paymentAmazon(Context context, String orderNo, String productId, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",orderNo=" + orderNo;
		log += ",productId=" + productId;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.paymentAmazon(" + log + ");");
		
		initContext(context);		
		if(!BillingFunction.isPaymentAmazon()) {
			AlertUtil.show(context, "this Version is not support");
			return;
		}
		if(TextUtils.isEmpty(orderNo)) {
			AlertUtil.show(context, "orderNo param is null");
			return;
		} else if(TextUtils.isEmpty(productId)) {
			AlertUtil.show(context, "productId param is null");
			return;
		} 
		
		if(null == billingCallback){
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.order = orderNo;
		params.productId = productId;
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;
		
		BillingActivity.startPage(AmazonIapPage.class);
	}
	
	/**
	 * createOrderYandex
	 * @param context:该参数是调用该函数的Activity本身
	 * @param productId: 当前商品的Id
	 * @param extra：扩展参数
	 * @param billingCallback:返回的结果通知
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void createOrderYandex(Context context, String productId, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",productId=" + productId;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.createOrderYandex(" + log + ");");
		
		initContext(context);
		if(TextUtils.isEmpty(productId)) {
			AlertUtil.show(context, "productId param is null");
			return;
		} 
		
		if(null == billingCallback){
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.productId = productId;
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;

		BillingLogic billingLogic = new BillingLogic(context);
		billingLogic.createOrderYandex();
	}
	
	/**
	 * paymentYandex
	 * @param context:该参数是调用该函数的Activity本身
	 * @param orderNo:调用createOrderYandex方法后回调的orderNo
	 * @param productId: 当前商品的Id
	 * @param extra：扩展参数
	 * @param billingCallback
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void paymentYandex(Context context, String orderNo, String productId, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",orderNo=" + orderNo;
		log += ",productId=" + productId;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.paymentYandex(" + log + ");");
		
		initContext(context);		
		if(TextUtils.isEmpty(orderNo)) {
			AlertUtil.show(context, "orderNo param is null");
			return;
		} else if(TextUtils.isEmpty(productId)) {
			AlertUtil.show(context, "productId param is null");
			return;
		} 
		
		if(null == billingCallback){
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.order = orderNo;
		params.productId = productId;
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;
		
		BillingActivity.startPage(YandexPlayPage.class);
	}
	
	
	/**
	 * createOrderNaver
	 * @param context:该参数是调用该函数的Activity本身
	 * @param productId: 当前商品的Id
	 * @param extra：扩展参数
	 * @param billingCallback:返回的结果通知
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void createOrderNaver(Context context, String productId, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",productId=" + productId;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.createOrderNaver(" + log + ");");
		
		initContext(context);
		if(!BillingFunction.isPaymentNaver()) {
			AlertUtil.show(context, "this Version is not support");
			return;
		}
		if(TextUtils.isEmpty(productId)) {
			AlertUtil.show(context, "productId param is null");
			return;
		} 
		
		if(null == billingCallback){
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.productId = productId;
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;

		BillingLogic billingLogic = new BillingLogic(context);
		billingLogic.createNaverOrder();
	}
	
	/**
	 * paymentNaver
	 * @param context:该参数是调用该函数的Activity本身
	 * @param orderNo
	 * @param productId
	 * @param extra：扩展参数
	 * @param billingCallback
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void paymentNaver(Context context, String orderNo, String productId, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",orderNo=" + orderNo;
		log += ",productId=" + productId;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.paymentNaver(" + log + ");");
		
		initContext(context);
		if(!BillingFunction.isPaymentNaver()) {
			AlertUtil.show(context, "this Version is not support");
			return;
		}
		if(TextUtils.isEmpty(orderNo)) {
			AlertUtil.show(context, "orderNo param is null");
			return;
		} else if(TextUtils.isEmpty(productId)) {
			AlertUtil.show(context, "productId param is null");
			return;
		} 
		
		if(null == billingCallback){
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.order = orderNo;
		params.productId = productId;
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;
		
		BillingActivity.startPage(NaverStorePage.class);
	}

	/**
	 * createOrderOneStore
	 * @param context:该参数是调用该函数的Activity本身
	 * @param productId: 当前商品的Id
	 * @param extra：扩展参数
	 * @param billingCallback:返回的结果通知
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void createOrderOneStore(Context context, String productId, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",productId=" + productId;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.createOrderOneStore(" + log + ");");
		
		initContext(context);
		if(!BillingFunction.isPaymentOneStone()) {
			AlertUtil.show(context, "this Version is not support");
			return;
		}
		if(TextUtils.isEmpty(productId)) {
			AlertUtil.show(context, "productId param is null");
			return;
		} 
		
		if(null == billingCallback){
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.productId = productId;
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;

		BillingLogic billingLogic = new BillingLogic(context);
		billingLogic.createOneStoreOrder();
	}
	
	/**
	 * paymentOneStore
	 * @param context:该参数是调用该函数的Activity本身
	 * @param orderNo
	 * @param productId
	 * @param extra：扩展参数
	 * @param billingCallback
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void paymentOneStore(Context context, String orderNo, String productId, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",orderNo=" + orderNo;
		log += ",productId=" + productId;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.paymentOneStore(" + log + ");");
		
		initContext(context);
		if(!BillingFunction.isPaymentOneStone()) {
			AlertUtil.show(context, "this Version is not support");
			return;
		}
		if(TextUtils.isEmpty(orderNo)) {
			AlertUtil.show(context, "orderNo param is null");
			return;
		} else if(TextUtils.isEmpty(productId)) {
			AlertUtil.show(context, "productId param is null");
			return;
		} 
		
		if(null == billingCallback){
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.order = orderNo;
		params.productId = productId;
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;
		
		BillingActivity.startPage(OneStorePage.class);
	}
	
	/**
	 * selectPaymentStateAbroad 海外一般渠道的支付方式选择界面
	 * @param context:该参数是调用该函数的Activity本身
	 * @param extra：扩展参数
	 * @param billingCallback:
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void selectPaymentStateAbroad(Context context, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.selectPaymentStateAbroad(" + log + ");");
		
		initContext(context);
		
		if(!BillingFunction.isPaymentAbroad()) {
			AlertUtil.show(context, "this Version is not support");
			return;
		}
		
		if(null == billingCallback){
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;
		
		BillingActivity.startPage(PaymentStateSelectPage.class);
		
	}
	
	/**
	 * createOrderAbroad 针对海外一般渠道、创建订单
	 * @param context:该参数是调用该函数的Activity本身
	 * @param productId: 当前商品的Id
	 * @param productPrice:商品价钱
	 * @param productName:商品名
	 * @param productCurrency:商品的货币
	 * @param extra：扩展参数
	 * @param billingCallback
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void createOrderAbroad(Context context, String productId, String productPrice, String productName, String productCurrency, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",productId=" + productId;
		log += ",productPrice=" + productPrice;
		log += ",productName=" + productName;
		log += ",productCurrency=" + productCurrency;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.createOrderAbroad(" + log + ");");
		
		initContext(context);
		
		if(!BillingFunction.isPaymentAbroad()) {
			AlertUtil.show(context, "this Version is not support");
			return;
		}
		if(null == billingCallback){
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.productId = productId;
		params.productPrice = productPrice;
		params.productName = productName;
		params.productCurrency = productCurrency;
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;
		BillingLogic billingLogic = new BillingLogic(context);
		
		// Each branch rereads paymentParams.platformId. When it matches none of the six constants,
		// no create call is made and the method simply returns. MOL_WALLET and MOL_E2P both create
		// through createOrderMolWallet; they part ways only at payment time.
		if(DataCache.getInstance().paymentParams.platformId == PaymentConstAbroad.PAYMENT_TYPE_GOOGLE_PLAY) {
			billingLogic.createOrderGooglePlay();
		} else if(DataCache.getInstance().paymentParams.platformId == PaymentConstAbroad.PAYMENT_TYPE_MOL_WALLET) {
			billingLogic.createOrderMolWallet();
		} else if(DataCache.getInstance().paymentParams.platformId == PaymentConstAbroad.PAYMENT_TYPE_MOL_E2P) {
			billingLogic.createOrderMolWallet();
		} else if(DataCache.getInstance().paymentParams.platformId == PaymentConstAbroad.PAYMENT_TYPE_GOOD_GAME) {
			billingLogic.createOrderGoodGame();
		} else if(DataCache.getInstance().paymentParams.platformId == PaymentConstAbroad.PAYMENT_TYPE_MY_CARD) {
			billingLogic.createOrderMyCard();
		} else if(DataCache.getInstance().paymentParams.platformId == PaymentConstAbroad.PAYMENT_TYPE_NEW_E2P) {
			billingLogic.createOrderE2P();
		}
		
	}
	
	/**
	 * paymentAbroad 针对海外一般渠道、支付订单
	 * @param context:该参数是调用该函数的Activity本身
	 * @param orderNo:调用createOrderAbroad方法后回调的orderNo
	 * @param productId: 当前商品的Id
	 * @param productPrice:商品价钱
	 * @param productName:商品名
	 * @param productCurrency:商品的货币
	 * @param extra：扩展参数
	 * @param billingCallback
	 *   当BillingCallback 参数为null时，使用默认的BillingCallback
	 */
	public static void paymentAbroad(Context context, String orderNo, String productId, String productPrice, String productName,String productCurrency, Bundle extra, BillingCallback billingCallback) {
		String log;
		log = "context=" + context;
		log += ",orderNo=" + orderNo;
		log += ",productId=" + productId;
		log += ",productPrice=" + productPrice;
		log += ",productName=" + productName;
		log += ",productCurrency=" + productCurrency;
		log += ",extra=" + extra;
		log += ",billingCallback=" + billingCallback;
		Log.d(TAG, "BillingService.paymentAbroad(" + log + ");");
		
		initContext(context);
		if(!BillingFunction.isPaymentAbroad()) {
			AlertUtil.show(context, "this Version is not support");
			return;
		}
		if(TextUtils.isEmpty(orderNo)) {
			AlertUtil.show(context, "orderNo param is null");
			return;
		}  
		
		if(null == billingCallback){
			billingCallback = new BillingCallback();
		}
		
		ImportParams params = new ImportParams();
		params.order = orderNo;
		params.productId = productId;
		params.productPrice = productPrice;
		params.productName = productName;
		params.productCurrency = productCurrency;
		params.extra = extra;
		params.billingCallback = billingCallback;
		DataCache.getInstance().importParams = params;
		BillingLogic billingLogic = new BillingLogic(context);
		
		// PAYMENT_TYPE_GOOGLE_PLAY, MY_CARD and NEW_E2P open their pages, which get the order
		// through importParams. MOL_WALLET, MOL_E2P and GOOD_GAME pay through BillingLogic
		// directly. MOL_E2P pays with paymentMolEasy2Pay even though its order came from
		// createOrderMolWallet.
		if(DataCache.getInstance().paymentParams.platformId == PaymentConstAbroad.PAYMENT_TYPE_GOOGLE_PLAY) {
			BillingActivity.startPage(GooglePlayPage.class);
		} else if(DataCache.getInstance().paymentParams.platformId == PaymentConstAbroad.PAYMENT_TYPE_MOL_WALLET) {
			billingLogic.paymentMolWallet();
		} else if(DataCache.getInstance().paymentParams.platformId == PaymentConstAbroad.PAYMENT_TYPE_MOL_E2P) {
			billingLogic.paymentMolEasy2Pay();
		} else if(DataCache.getInstance().paymentParams.platformId == PaymentConstAbroad.PAYMENT_TYPE_GOOD_GAME) {
			billingLogic.paymentGoodGame();
		} else if(DataCache.getInstance().paymentParams.platformId == PaymentConstAbroad.PAYMENT_TYPE_MY_CARD) {
			BillingActivity.startPage(MyCardPage.class);
		} else if(DataCache.getInstance().paymentParams.platformId == PaymentConstAbroad.PAYMENT_TYPE_NEW_E2P) {
			BillingActivity.startPage(Easy2PayPage.class);
		}
		
	}
	
}
