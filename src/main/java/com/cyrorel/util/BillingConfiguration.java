/*
 * Provides typed accessors over a private SharedPreferences file named after the package plus
 * ".Billing". It stores the UUID, account names, floating-view position and visibility, and an aid
 * list. The constructor takes its context from MyEngine, so the engine must exist first. Each
 * setter passes true as the third argument to the base class put methods.
 */
package com.cyrorel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrorel.os.MyEngine;

public class BillingConfiguration extends BaseConfiguration {
	
	public BillingConfiguration() {
		super(MyEngine.getEngine().getContext());
	}
	
	@Override
	protected SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(context.getPackageName()+".Billing", Context.MODE_PRIVATE);
	}
	
	public String getUUID(){
		return getString("uuid", "");
	}
	
	public void setUUID(String value){
		putString("uuid", value, true);
	}
	
	public String getAccount(){
		return getString("account", "");
	}
	
	public void setAccount(String value){
		putString("account", value, true);
	}
	
	public String getCurrentAccount(){
		return getString("currentAccount", "");
	}
	
	public void setCurrentAccount(String value){
		putString("currentAccount", value, true);
	}
	
	public int getFloatX(){
		return getInt("float_x", 0);
	}
	
	public int getFloatY(){
		return getInt("float_y", 0);
	}
	
	/**
	 * The coordinates are stored under two keys. The getters return 0 for any key never saved.
	 */
	public void setFloatPlace(int x, int y){
		putInt("float_x", x, true);
		putInt("float_y", y, true);
	}
	
	public boolean getFloatHide(){
		return getBoolean("float_hide", false);
	}
	
	public void setFloatHide(boolean hide){
		putBoolean("float_hide", hide, true);
	}
	
	public String getSendAd(){
		return getString("aidArray", "");
	}
	
	public void setSendAd(String aidArray){
		putString("aidArray", aidArray, true);
	}
	
}
