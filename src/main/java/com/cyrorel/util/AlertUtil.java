/*
 * Shows a simple Android alert, optionally titled, whose single positive button only dismisses it.
 * The button label comes from the "cyrorel_http_ok" string resource when ResUtil finds its id.
 * When the id is 0, the built-in default label is used.
 */
package com.cyrorel.util;

import android.app.AlertDialog;
import android.content.Context;

public class AlertUtil {
	public static void show(Context context, String message) {
		String ok = "确定";
		if (ResUtil.getStringId("cyrorel_http_ok") != 0) {
			ok = ResUtil.getString("cyrorel_http_ok");
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(ok, null);
		builder.show();
	}

	public static void show(Context context, String title, String message) {
		String ok = "确定";
		if (ResUtil.getStringId("cyrorel_http_ok") != 0) {
			ok = ResUtil.getString("cyrorel_http_ok");
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(ok, null);
		builder.show();
	}
}
