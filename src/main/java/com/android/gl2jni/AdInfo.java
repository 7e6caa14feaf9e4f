/*
 * Last account and Fenbianlv values that DataCollect passed to ad calls.
 */
package com.android.gl2jni;

class AdInfo {
	String mStrAccount;
	String mStrFenbianlv;
}
