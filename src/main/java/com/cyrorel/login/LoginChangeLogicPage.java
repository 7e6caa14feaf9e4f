/*
 * Asks for the external-storage read permission when the page is created, then closes this empty
 * dialog page. Only if the permission is granted does it reload accounts and open an
 * account-switching page chosen by billing version. The permission result reaches
 * onRequestPermissionsResult, which hands it to the PermissionRequest built in onCreate.
 */
package com.cyrorel.login;

import android.os.Bundle;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.EmptyDialogPage;
import com.cyrorel.page.LoginChangePage;
import com.cyrorel.page.LoginMainPage;
import com.cyrorel.util.PermissionRequest;

public class LoginChangeLogicPage extends EmptyDialogPage{

	private PermissionRequest permissionRequest;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		permissionRequest = new PermissionRequest(getActivity());
		// The callback calls backward() first for any answer, so a denial just closes this page,
		// and loginChange() runs only on a grant.
		permissionRequest.startRequest("android.permission.READ_EXTERNAL_STORAGE", 10000, new PermissionRequest.Callback() {
			@Override
			public void onCallback(boolean isAllowed) {
				getPageManager().backward();
				if(isAllowed){
					loginChange();
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionRequest.onResponse(requestCode, permissions, grantResults);
	}
	
	/**
	 * 切换账号,跳转界面
	 */
	public void loginChange(){
		AccountManager.initAccountManager();
		
		// Only SNAIL and these three BUTTERFLY versions open LoginChangePage; every other billing
		// version falls through to LoginMainPage.
		if(DataCache.getInstance().billingVersion == BillingVersion.SNAIL 
				|| DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE
				|| DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE_JAPAN
				|| DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_MORE_PAYMENT){//蝴蝶google版本直接跳转到多账号显示界面
			BillingActivity.startPage(LoginChangePage.class);
		}else{
			BillingActivity.startPage(LoginMainPage.class);
		}
	}

}
