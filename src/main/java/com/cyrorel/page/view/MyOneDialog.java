/*
 * Wraps an Android Dialog with an untitled, transparent-backed layout holding one message and one
 * button. The constructor builds and wires the views, and the setters fill them before or after
 * show. A click always dismisses the dialog before it forwards to the caller's listener. The
 * static show builds, fills and shows one in a single call.
 */
package com.cyrorel.page.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyrorel.util.ResUtil;

public class MyOneDialog {
	private Dialog dialog;
	private TextView textMessage;
	private Button button1;
	/** 按钮事件 */
	private android.view.View.OnClickListener listener1;
	/**
	 * Shared click handler. It dismisses first, so the caller's listener runs after the dialog is
	 * already closing, and with no listener set the button only closes it.
	 */
	private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			if (v.equals(button1) && listener1 != null)
				listener1.onClick(v);
		}
	};

	/**
	 * 构造
	 * @param context 上下文
	 */
	public MyOneDialog(Context context) {
		this.dialog = new Dialog(context);
		// The no-title feature must be requested before setContentView, otherwise Android throws.
		this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A fully transparent color, so only the layout's own background is drawn.
		this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// The back key closes the dialog but a touch outside does not, and neither route calls
		// listener1.
		this.dialog.setCancelable(true);
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setContentView(ResUtil.getLayoutId("cyrorel_my_one_dialog"));

		this.textMessage = (TextView) this.dialog.findViewById(ResUtil.getViewId("cyrorel_my_dialog_text_message"));
		this.button1 = (Button) this.dialog.findViewById(ResUtil.getViewId("cyrorel_my_dialog_button1"));

		this.button1.setOnClickListener(listener);
	}

	/**
	 * 显示对话框
	 */
	public void show() {
		this.dialog.show();
	}

	/**
	 * 取消对话框
	 */
	public void dismiss() {
		this.dialog.dismiss();
	}

	/**
	 * 设置对话框提示消息
	 * @param text
	 * 			提示
	 */
	public void setMessage(CharSequence text) {
		this.textMessage.setText(text);
	}

	/**
	 * 设置按钮名称
	 * @param text
	 * 			按钮名称
	 */
	public void setButtonText(CharSequence text) {
		this.button1.setText(text);
	}

	/**
	 * 按钮点击事件
	 * @param listener
	 * 			监听事件
	 */
	public void setButtonOnClickListener(android.view.View.OnClickListener listener) {
		// The listener is read at click time, so it can be set even after show.
		this.listener1 = listener;
	}

	public static void show(Context context, String message) {
		MyOneDialog dialog = new MyOneDialog(context);
		dialog.setMessage(message);
		dialog.setButtonText(ResUtil.getString("cyrorel_http_ok"));
		dialog.show();
	}
}
