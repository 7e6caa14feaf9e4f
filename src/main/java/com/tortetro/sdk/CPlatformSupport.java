package com.tortetro.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.cyrorel.BillingCallback;
import com.cyrorel.BillingCallbackResult;
import com.cyrorel.BillingService;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.ralvavik.aowdbeta.R;
import com.sdk.define.PlatFromDefine;
import com.tortetro.joinutil.SnailAnySDKListener;

import java.util.Arrays;

/**
 * The channel join: turns the game's platform calls (Object[] laid out by SnailAnySDKMain) into
 * BillingService calls for the billing version DataCache holds, and reports the results to the
 * SnailAnySDKListener given at init. All state lives in this one instance, because SnailAnySDKMain
 * is made anew for every call.
 */
public class CPlatformSupport implements IPlatformSupport {
	private static final String TAG = "CPlatformSupport";
	/**
	 * loginString of accounts signed in with a password (see PlatFormListener).
	 */
	private static final String LOGIN_BY_PASS = "LoginByPass";

	private static CPlatformSupport mInstance = null;

	private Activity mActivity = null;
	private SnailAnySDKListener mListener = null;

	public static synchronized CPlatformSupport getInstance() {
		if (mInstance == null) {
			mInstance = new CPlatformSupport();
		}
		return mInstance;
	}

	private CPlatformSupport() {
	}

	/**
	 * {Activity, 0, "", deviceOri, isDebug, listener}
	 */
	@Override
	public void init(Object[] objParams) {
		Log.d(TAG, "init " + Arrays.toString(objParams));
		mActivity = (Activity) objParams[0];
		mListener = (SnailAnySDKListener) objParams[5];
		try {
			BillingService.setGameId(String.valueOf(PlatFromDefine.ANDROID_GAME_ID));
			BillingService.setSandBox((Boolean) objParams[4]);
			mListener.onInitFinished(PlatFromDefine.SNAIL_PLATFORM_INIT_SUCCESS);
		} catch (Exception e) {
			Log.e(TAG, "init failed", e);
			mListener.onInitFinished(PlatFromDefine.SNAIL_PLATFORM_INIT_FAILED);
		}
	}

	/**
	 * {Activity}: the SDK's login pages; the account chosen is reported through onLoginFinished.
	 */
	@Override
	public void login(Object[] objParams) {
		Log.d(TAG, "login");
		BillingService.login((Activity) objParams[0], null, loginCallback(false));
	}

	/**
	 * Reports a login result. Password accounts give {type, account, password, isRegister}; other
	 * accounts (Google, Facebook, ...) give {type, account, userId, token[, secret]}. After a switch
	 * of account the old one is reported logged out first.
	 */
	private BillingCallback loginCallback(final boolean isSwitch) {
		BillingCallback callback = new BillingCallback();
		callback.addAction(BillingCallback.ACTION_LOGIN, new BillingCallbackResult() {
			@Override
			public void onResult(int resultCode, String action, String[] param) {
				Log.d(TAG, "login result " + resultCode + " " + (param == null ? "" : param[0]));
				if (resultCode != 1) {
					if (!isSwitch) {
						mListener.onLoginFinished(resultCode == 0 ? PlatFromDefine.SNAIL_LOGIN_STATUS_CANCEL
								: PlatFromDefine.SNAIL_LOGIN_STATUS_FAIL, "", "", "");
					}
					return;
				}
				if (isSwitch) {
					mListener.onSwitchAccountFinished(PlatFromDefine.SNAIL_SWITCH_ACCOUNT_SUCCESS, param[1]);
				}
				String type = param[0];
				if (type.equals("type.common") || type.equals("type.random")
						|| type.equals("type.random.old") || type.equals("type.mobile")) {
					mListener.onLoginFinished(PlatFromDefine.SNAIL_LOGIN_STATUS_SUCCESS, param[1], param[2], LOGIN_BY_PASS);
				} else {
					mListener.onLoginFinished(PlatFromDefine.SNAIL_LOGIN_STATUS_SUCCESS, param[2], param[3], type);
				}
			}
		});
		return callback;
	}

	/**
	 * {Activity}: the game server took the account, so it becomes the SDK's current account.
	 */
	@Override
	public void launchSuccess(Object[] objParams) {
		Log.d(TAG, "launchSuccess");
		BillingService.loginSuccess((Activity) objParams[0]);
	}

	/**
	 * {Activity, msg}: the game server refused the account.
	 */
	@Override
	public void launchFail(Object[] objParams) {
		Log.d(TAG, "launchFail " + objParams[1]);
		BillingService.loginFail((Activity) objParams[0]);
	}

	/**
	 * {Activity}
	 */
	@Override
	public void logout(Object[] objParams) {
		Log.d(TAG, "logout");
		Activity activity = (Activity) objParams[0];
		if (isLogined()) {
			BillingService.userCenterFloatViewDestory(activity);
		}
		BillingService.logout(activity);
		mListener.onLogoutFinished(0, "");
	}

	@Override
	public boolean channelhasSwitchAccount() {
		return true;
	}

	/**
	 * The SDK's change-account pages; a new account is reported as a switch, then as a login.
	 */
	@Override
	public void switchAccount() {
		Log.d(TAG, "switchAccount");
		BillingService.loginChange(mActivity, null, loginCallback(true));
	}

	/**
	 * {Activity}: the user center; binding an account, a phone or an e-mail is reported.
	 */
	@Override
	public void enterUserCenter(Object[] objParams) {
		Log.d(TAG, "enterUserCenter");
		BillingCallback callback = new BillingCallback();
		BillingCallbackResult binds = new BillingCallbackResult() {
			@Override
			public void onResult(int resultCode, String action, String[] param) {
				String msg = param == null || param.length == 0 ? "" : param[0];
				if (BillingCallback.ACTION_BIND_ACCOUNT.equals(action)) {
					mListener.onBindAccountCallback(resultCode, msg);
				} else if (BillingCallback.ACTION_BIND_MOBILE.equals(action)) {
					mListener.onBindMobileCallback(resultCode, msg);
				} else {
					mListener.onBindEmailCallback(resultCode, msg);
				}
			}
		};
		callback.addAction(BillingCallback.ACTION_BIND_ACCOUNT, binds);
		callback.addAction(BillingCallback.ACTION_BIND_MOBILE, binds);
		callback.addAction(BillingCallback.ACTION_BIND_EMAIL, binds);
		BillingService.userCenterButton((Activity) objParams[0], null, callback);
	}

	/**
	 * {Activity, gameId, serverId, accountId, productId}: asks the order number for the product;
	 * it is reported through onPaymentCreateNoOrderCallback.
	 */
	@Override
	public void createOrderNo(Object[] objParams) {
		Log.d(TAG, "createOrderNo " + Arrays.toString(objParams));
		Activity activity = (Activity) objParams[0];
		String productId = (String) objParams[4];
		if (TextUtils.isEmpty(DataCache.getInstance().serverId)) {
			BillingService.setServerId((String) objParams[2]);
		}
		BillingCallback callback = new BillingCallback();
		callback.addAction(BillingCallback.ACTION_CREATE_ORDER, new BillingCallbackResult() {
			@Override
			public void onResult(int resultCode, String action, String[] param) {
				if (resultCode == 1) {
					mListener.onPaymentCreateNoOrderCallback(param[0]);
				}
			}
		});
		switch (DataCache.getInstance().billingVersion) {
		case SNAIL:
			BillingService.createOrder(activity, null, callback);
			break;
		case GOOGLE:
		case GOOGLE_RUSSIA:
		case BUTTERFLY_GOOGLE:
		case BUTTERFLY_GOOGLE_JAPAN:
			BillingService.createOrderGooglePlay(activity, productId, null, callback);
			break;
		case AMAZON:
			BillingService.createOrderAmazon(activity, productId, null, callback);
			break;
		case YANDEX:
			BillingService.createOrderYandex(activity, productId, null, callback);
			break;
		case NAVER:
			BillingService.createOrderNaver(activity, productId, null, callback);
			break;
		case ONE_STORE:
			BillingService.createOrderOneStore(activity, productId, null, callback);
			break;
		default:
			Log.w(TAG, "no order call for " + DataCache.getInstance().billingVersion);
			break;
		}
	}

	/**
	 * {Activity, orderNo, productId, amount, price, productName, desc, userId, backURL, token,
	 * fontURL, channelOrder}: pays the order; the result is reported through onPayCallback.
	 */
	@Override
	public void payProduct(Object[] objParams) {
		Log.d(TAG, "payProduct " + Arrays.toString(objParams));
		Activity activity = (Activity) objParams[0];
		String orderNo = (String) objParams[1];
		String productId = (String) objParams[2];
		BillingCallback callback = new BillingCallback();
		callback.addAction(BillingCallback.ACTION_PAYMENT, new BillingCallbackResult() {
			@Override
			public void onResult(int resultCode, String action, String[] param) {
				String order = param == null || param.length == 0 ? "" : param[0];
				if (resultCode == 1) {
					mListener.onPayCallback(PlatFromDefine.SNAIL_PAY_SUCCESS, order);
				} else if (resultCode == 0) {
					mListener.onPayCallback(PlatFromDefine.SNAIL_PAY_CALCEL, order);
				} else {
					mListener.onPayCallback(PlatFromDefine.SNALI_PAY_FAILED, order);
				}
			}
		});
		switch (DataCache.getInstance().billingVersion) {
		case SNAIL:
			BillingService.payment(activity, orderNo, (String) objParams[5], String.valueOf(objParams[4]), null, callback);
			break;
		case GOOGLE:
		case GOOGLE_RUSSIA:
		case BUTTERFLY_GOOGLE:
		case BUTTERFLY_GOOGLE_JAPAN:
			BillingService.paymentGooglePlay(activity, orderNo, productId, null, callback);
			break;
		case AMAZON:
			BillingService.paymentAmazon(activity, orderNo, productId, null, callback);
			break;
		case YANDEX:
			BillingService.paymentYandex(activity, orderNo, productId, null, callback);
			break;
		case NAVER:
			BillingService.paymentNaver(activity, orderNo, productId, null, callback);
			break;
		case ONE_STORE:
			BillingService.paymentOneStore(activity, orderNo, productId, null, callback);
			break;
		default:
			Log.w(TAG, "no payment call for " + DataCache.getInstance().billingVersion);
			break;
		}
	}

	/**
	 * {level, roleName, account, serverId, serverName}
	 */
	@Override
	public void submitLogin(Object[] objParams) {
		Log.d(TAG, "submitLogin " + Arrays.toString(objParams));
		setRole((String) objParams[1], (String) objParams[3], (String) objParams[4]);
	}

	/**
	 * The role entered the game on this server (PLATFORM_FUNC_COLLECT_INIT).
	 */
	public void submitLogin(int roleLevel, String roleName, String account, String serverId, String serverName, String vipLevel, String accountId) {
		Log.d(TAG, "submitLogin level=" + roleLevel + " role=" + roleName + " account=" + account + " server=" + serverId
				+ " " + serverName + " vip=" + vipLevel + " accountId=" + accountId);
		setRole(roleName, serverId, serverName);
		if (isLogined()) {
			BillingService.userCenterFloatViewShow(mActivity, null, null);
		}
	}

	private void setRole(String roleName, String serverId, String serverName) {
		BillingService.setServerId(serverId);
		BillingService.setServerName(serverName);
		BillingService.setGameRoleName(roleName);
	}

	/**
	 * {Activity, roleName, roleId, serverName, serverId}: the SDK has no role report; the role
	 * name is kept.
	 */
	@Override
	public void createRole(Object[] objParams) {
		Log.d(TAG, "createRole " + Arrays.toString(objParams));
		BillingService.setGameRoleName((String) objParams[1]);
	}

	/**
	 * {Activity}: asks, then closes the game.
	 */
	@Override
	public void exitGame(Object[] objParams) {
		Log.d(TAG, "exitGame");
		final Activity activity = (Activity) objParams[0];
		new AlertDialog.Builder(activity)
				.setMessage(R.string.shell_exit_game)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						activity.finish();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.show();
	}

	/**
	 * A player is in the game: the SDK has a current account and the server is known, which the
	 * float view needs.
	 */
	private boolean isLogined() {
		return AccountManager.getCurrentAccount() != null
				&& !TextUtils.isEmpty(DataCache.getInstance().serverId);
	}

	@Override
	public void onResume() {
		if (isLogined()) {
			BillingService.userCenterFloatViewShow(mActivity, null, null);
		}
	}

	@Override
	public void onPause() {
		if (isLogined()) {
			BillingService.userCenterFloatViewDismiss(mActivity);
		}
	}

	@Override
	public void onDestroy() {
		if (isLogined()) {
			BillingService.userCenterFloatViewDestory(mActivity);
		}
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onNewIntent(Object[] objParams) {
	}

	@Override
	public void onActivityResult(Object[] objParams) {
	}

	@Override
	public void appOnCreate(Object[] objParams) {
	}

	@Override
	public void appOnTerminate(Object[] objParams) {
	}

	@Override
	public void appAttachBaseContext(Object[] objParams) {
	}

	@Override
	public void enterBBS(Object[] objParams) {
		Log.d(TAG, "enterBBS: no forum in this SDK");
	}

	@Override
	public void costSubmit(Object[] objParams) {
		Log.d(TAG, "costSubmit " + Arrays.toString(objParams));
	}

	@Override
	public void roleLevelUp(Object[] objParams) {
		Log.d(TAG, "roleLevelUp " + Arrays.toString(objParams));
	}

	@Override
	public void refreshRank(Object[] objParams) {
		Log.d(TAG, "refreshRank " + Arrays.toString(objParams));
	}

	@Override
	public void roleSubmitTask(Object[] objParams) {
		Log.d(TAG, "roleSubmitTask " + Arrays.toString(objParams));
	}

	@Override
	public void roleVipLevelUp(int levelzore) {
		Log.d(TAG, "roleVipLevelUp " + levelzore);
	}

	@Override
	public void friendNum(Object[] objParams) {
		Log.d(TAG, "friendNum " + Arrays.toString(objParams));
	}
}
