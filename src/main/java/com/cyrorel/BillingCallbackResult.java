package com.cyrorel;

/**
 * Listener for one action of BillingCallback. It runs on the main thread, and BillingCallback logs
 * any exception it throws.
 */
public interface BillingCallbackResult {
	
	public void onResult(int resultCode, String action, String[] param);

}
