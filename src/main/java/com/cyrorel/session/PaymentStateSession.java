/*
 * Points a plain HttpSession at a fixed JavaScript file under the platform host, with no billing
 * pairs, parameters or signature.
 */
package com.cyrorel.session;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.HttpSession;

public class PaymentStateSession extends HttpSession {
	
	public PaymentStateSession(){
		DataCache dc = DataCache.getInstance();
		String host =  dc.hostParams.hostPlatform;
		String address = String.format("http://%s/imprest/mobile3/payment-platform-android-1.0.js", host);
		setAddress(address);
	}
	
}
