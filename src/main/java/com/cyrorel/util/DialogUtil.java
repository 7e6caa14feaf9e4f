package com.cyrorel.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Dialogs built in code, so they need no layout.
 */
public class DialogUtil {
	
	/**
	 * A spinning wheel, not yet shown. The back key cancels it; touches outside it are ignored.
	 */
	public static Dialog createLoadDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(new ProgressBar(context));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
