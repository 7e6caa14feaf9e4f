/*
 * Wraps a single runtime permission request for an Activity. startRequest stores the permission,
 * code and callback, then either reports true at once when the permission is granted or asks the
 * system for it. When the platform says a rationale should be shown, it first shows an explanation
 * dialog. The answer arrives later through onResponse, which the Activity must forward from its
 * own permission-result handler.
 */
package com.cyrorel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

public class PermissionRequest {

	private Activity activity;
	private String permission;
	private int code;
	private Callback callback;
	
	public PermissionRequest(Activity activity) {
		this.activity = activity;
	}
	
	public void startRequest(String permission, int code, Callback callback) {
		this.permission = permission;
		this.code = code;
		this.callback = callback;
		
		int result = PermissionUtil.checkSelfPermission(activity, permission);
		
		if(result != PackageManager.PERMISSION_GRANTED) {
			boolean isShow = PermissionUtil.shouldShowRequestPermissionRationale(activity, permission);
			
			if (isShow) {
			    //显示提示
				AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
				builder.setMessage("点击“确定”进入授权页面，请允许访问权限，拒绝将无法使用。");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads the fields at click time, so a later startRequest call changes
						// what this button requests.
						PermissionUtil.requestPermissions(PermissionRequest.this.activity, new String[]{PermissionRequest.this.permission}, PermissionRequest.this.code);
					}
				});
				builder.show();
				
			} else {
			    //进行权限请求
				PermissionUtil.requestPermissions(activity, new String[]{permission}, code);
			}
		}else {
			if(callback != null){
				callback.onCallback(true);
			}
		}
	}
	
	public void onResponse(int requestCode, String[] permissions, int[] grantResults) {
		if(this.code == requestCode) {
			for (int i = 0; i < permissions.length; i++) {
				// The callback fires only for the matching code and permission. It gets the grant
				// state from the same index.
				if(permissions[i].equals(permission) && callback != null) {
					callback.onCallback(grantResults[i] == PackageManager.PERMISSION_GRANTED);
				}
			}
		}
	}
	
	public interface Callback {
		void onCallback(boolean isSuccess);
	}

}
