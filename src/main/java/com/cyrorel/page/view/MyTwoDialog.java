/*
 * Two-button variant of the dialog. The constructor inflates the untitled, transparent-backed
 * layout and points both buttons at one shared click handler. That handler dismisses the dialog
 * and then calls the left or right listener matched to the clicked button. Text and listeners can
 * be set any time before a click, since the handler reads the listener fields when the click
 * happens.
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

public class MyTwoDialog {
	private Dialog dialog;
	private TextView textMessage;
	private Button button1;
	private Button button2;
	/** 按钮1事件 */
	private android.view.View.OnClickListener listener1;
	/** 按钮2事件 */
	private android.view.View.OnClickListener listener2;
	/** 按钮事件 */
	private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dismissal happens for either button even when its listener is null, so a button with
			// no listener just closes the dialog.
			dialog.dismiss();
			if (v.equals(button1)) {
				if (listener1 != null)
					listener1.onClick(v);
			} else if (v.equals(button2) && listener2 != null)
				listener2.onClick(v);
		}
	};

	/**
	 * 构造
	 * @param context 上下文
	 */
	public MyTwoDialog(Context context) {
		this.dialog = new Dialog(context);
		// This must come before setContentView, because requesting a window feature after content
		// is set makes Android throw.
		this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// The back key cancels without calling either listener, and outside touches are ignored.
		this.dialog.setCancelable(true);
		this.dialog.setCanceledOnTouchOutside(false);
		this.dialog.setContentView(ResUtil.getLayoutId("cyrorel_my_two_dialog"));

		this.textMessage = (TextView) this.dialog.findViewById(ResUtil.getViewId("cyrorel_my_dialog_text_message"));
		this.button1 = (Button) this.dialog.findViewById(ResUtil.getViewId("cyrorel_my_dialog_button1"));
		this.button2 = (Button) this.dialog.findViewById(ResUtil.getViewId("cyrorel_my_dialog_button2"));

		this.button1.setOnClickListener(listener);
		this.button2.setOnClickListener(listener);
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
	 * 设置按钮名字
	 * @param text
	 * 			按钮名字
	 */
	public void setButtonTextLeft(CharSequence text) {
		// button1 is the left button and is matched to listener1 in the click handler.
		this.button1.setText(text);
	}

	/**
	 * 设置按钮名字
	 * @param text
	 * 			按钮名字
	 */
	public void setButtonTextRight(CharSequence text) {
		this.button2.setText(text);
	}

	/**
	 * 设置按钮事件
	 * @param onClicListener
	 * 			事件
	 */
	public void setButtonOnClickListenerLeft(android.view.View.OnClickListener onClicListener) {
		this.listener1 = onClicListener;
	}

	/**
	 * 设置按钮事件
	 * @param onClicListener
	 * 			事件
	 */public void setButtonOnClickListenerRight(android.view.View.OnClickListener onClicListener) {
		this.listener2 = onClicListener;
	}
}
