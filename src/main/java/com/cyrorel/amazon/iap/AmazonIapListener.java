package com.cyrorel.amazon.iap;

/**
 * What AmazonIapManager tells its page: whether the purchase went through, then whether the
 * billing server credited it ("conmuse" = consume).
 */
public interface AmazonIapListener {
	public void onPurchaseFinish(boolean isSuccess);

	public void onConmuseFinish(boolean isSuccess);
}
