/*
 * Works out the login and payment options from the billing version in DataCache, which is read
 * again on every call. A version that no check matches, such as SNAIL or YANDEX, or a null
 * version, makes every method return false.
 */
package com.cyrorel;

import com.cyrorel.data.DataCache;

public class BillingFunction{
	
	/** 是否支持 Facebook 登录 */ 
	public static boolean isLoginFacebook() {
		// Accepts the same set as isLoginGoogle plus AMAZON. For AMAZON, Facebook login pairs with
		// isLoginAmazon instead of Google login.
		return (DataCache.getInstance().billingVersion == BillingVersion.GOOGLE)
				|| (DataCache.getInstance().billingVersion == BillingVersion.GOOGLE_RUSSIA) 
				|| (DataCache.getInstance().billingVersion == BillingVersion.AMAZON)
				|| (DataCache.getInstance().billingVersion == BillingVersion.NAVER)
				|| (DataCache.getInstance().billingVersion == BillingVersion.ONE_STORE)
				|| (DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE)
				|| (DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE_JAPAN)
				|| (DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_MORE_PAYMENT);
	}

	/** 是否支持 Google 登录 */ 
	public static boolean isLoginGoogle() {
		// Accepts seven versions. NAVER, ONE_STORE and BUTTERFLY_MORE_PAYMENT allow Google login
		// but fail isPaymentGooglePlay; they pay through isPaymentNaver, isPaymentOneStone or
		// isPaymentAbroad instead.
		return (DataCache.getInstance().billingVersion == BillingVersion.GOOGLE) 
				|| (DataCache.getInstance().billingVersion == BillingVersion.GOOGLE_RUSSIA)
				|| (DataCache.getInstance().billingVersion == BillingVersion.NAVER)
				|| (DataCache.getInstance().billingVersion == BillingVersion.ONE_STORE) 
				|| (DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE)
				|| (DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE_JAPAN)
				|| (DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_MORE_PAYMENT);
	}

	/** 是否支持 Amazon 登录 */ 
	public static boolean isLoginAmazon() {
		return DataCache.getInstance().billingVersion == BillingVersion.AMAZON;
	}

	/** 是否支持 VK 联合登录 */ 
	public static boolean isLoginVK() {
		// GOOGLE_RUSSIA is the only version with VK login, in addition to Facebook login, Google
		// login and Google Play payment.
		return DataCache.getInstance().billingVersion == BillingVersion.GOOGLE_RUSSIA;
	}

	/** 是否支持 Google Play Payment */ 
	public static boolean isPaymentGooglePlay() {
		// For example, BUTTERFLY_GOOGLE_JAPAN returns true here, while BUTTERFLY_MORE_PAYMENT
		// returns false and is covered by isPaymentAbroad.
		return 	(DataCache.getInstance().billingVersion == BillingVersion.GOOGLE)
				|| (DataCache.getInstance().billingVersion == BillingVersion.GOOGLE_RUSSIA)
				|| (DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE)
				|| (DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE_JAPAN);
	}

	/** 是否支持 Amazon Payment */ 
	public static boolean isPaymentAmazon() {
		// Uses the same condition as isLoginAmazon, so Amazon login and Amazon payment always come
		// together.
		return DataCache.getInstance().billingVersion == BillingVersion.AMAZON;
	}

	/** 是否支持 Naver Payment */ 
	public static boolean isPaymentNaver() {
		return DataCache.getInstance().billingVersion == BillingVersion.NAVER;
	}

	/** 是否支持 One Store Payment */ 
	public static boolean isPaymentOneStone() {
		return DataCache.getInstance().billingVersion == BillingVersion.ONE_STORE;
	}

	/** 是否支持 Abroad Payment */ 
	public static boolean isPaymentAbroad() {
		return DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_MORE_PAYMENT;
	}

}
