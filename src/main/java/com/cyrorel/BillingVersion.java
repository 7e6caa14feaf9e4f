package com.cyrorel;

/**
 * Read by BillingFunction to pick login and payment features. SNAIL and YANDEX enable none of
 * them.
 */
public enum BillingVersion {
	/**
	 * 本地: 预留本地登陆
	 */
	SNAIL, 
	/**
	 * Google globe
	 */
	GOOGLE, 
	/**
	 * Google 俄罗斯
	 */
	GOOGLE_RUSSIA, 
	/**
	 * butterfly
	 */
	BUTTERFLY_GOOGLE, 
	/**
	 * butterfly_japan
	 */
	BUTTERFLY_GOOGLE_JAPAN, 
	/**
	 * butterfly
	 */
	BUTTERFLY_MORE_PAYMENT, 
	/**
	 * amazon
	 */
	AMAZON, 
	/**
	 * 本地: 预留雅德登陆
	 */
	YANDEX, 
	/**
	 * 韩国版本
	 */
	NAVER,
	/**
	 * 韩国独立版本
	 */
	ONE_STORE,
	

}
