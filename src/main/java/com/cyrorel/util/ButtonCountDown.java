/*
 * Turns a button into a countdown. A Timer fires every second and posts each tick to the main
 * looper, where the button is disabled and shows the seconds left. At zero it gets back the
 * background, text colours and text captured at construction. Calling start again cancels the
 * running timer and restarts the count.
 */
package com.cyrorel.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时工具类
 * 
 */
public class ButtonCountDown {

	private Button button;
	private Drawable buttonBackground;
	private ColorStateList buttonColorStateList;
	private String buttonText;

	// 倒计时Timer
	private Timer timer;
	private int leaveSeconds;
	private Handler handler;

	public ButtonCountDown(Button button) {
		this.button = button;
		buttonBackground = button.getBackground();
		buttonColorStateList = button.getTextColors();
		buttonText = button.getText().toString();

		handler = new Handler(Looper.getMainLooper());
	}

	public void start() {
		start(60);
	}

	public void start(int seconds) {
		this.leaveSeconds = seconds;

		if (timer != null)
			timer.cancel();
		timer = new Timer();

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// With start(3) the button shows 3, 2, 1, is restored at 0, and the
							// next tick at -1 cancels the timer. The decrement below runs after
							// every branch.
							if (leaveSeconds > 0) {
								button.setClickable(false);
								button.setTextColor(Color.WHITE);
								button.setText(String.valueOf(leaveSeconds));
							} else if (leaveSeconds == 0) {
								button.setClickable(true);
								button.setBackgroundDrawable(buttonBackground);
								button.setTextColor(buttonColorStateList);
								button.setText(buttonText);
							} else {
								stop();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						ButtonCountDown.this.leaveSeconds--;
					}
				});
			}
		};
		timer.schedule(task, 0, 1000);
	}

	public void stop() {
		if (timer != null)
			timer.cancel();
	}

}
