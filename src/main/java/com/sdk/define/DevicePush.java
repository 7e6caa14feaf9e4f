package com.sdk.define;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.sdk.utils.CVarList;
import com.snail.SnailApp;

import java.util.Calendar;
import java.util.Date;

public class DevicePush {
	private static final String EXTRA_TEXT = "text";
	private static final String CHANNEL_ID = "game";

	public static void submitPush( String pushHost,
			String pushPort, String pushApikey)
			 {
	}

	public static void stopPush() {
	}

	// 推送通知
	// [0 time of day in seconds after midnight:int, 1 text]: once, at the next such time.
	public static void notifyAtPush(CVarList msgParems) {
		Calendar at = timeOfDay(msgParems.getInt(0));
		if (at.getTimeInMillis() <= System.currentTimeMillis()) {
			at.add(Calendar.DAY_OF_MONTH, 1);
		}
		schedule(msgParems.getString(1), at.getTimeInMillis(), 0);
	}

	// 推送通知
	// [0 delay in seconds:int, 1 text]: once, after the delay.
	public static void notifyAfterPush(CVarList msgParems) {
		schedule(msgParems.getString(1),
				System.currentTimeMillis() + msgParems.getInt(0) * 1000L, 0);
	}

	// [0 weekday:int as Calendar.DAY_OF_WEEK (1 Sunday), 1 text, 2 time of day in seconds after
	// midnight:int]: every week, from the next such day and time.
	public static void notifyWeeklyAt(CVarList msgParems) {
		int weekday = msgParems.getInt(0);
		Calendar at = timeOfDay(msgParems.getInt(2));
		int days = (weekday - at.get(Calendar.DAY_OF_WEEK) + 7) % 7;
		if (getCurrentDay(weekday) != 0
				&& at.getTimeInMillis() <= System.currentTimeMillis()) {
			days = 7;
		}
		at.add(Calendar.DAY_OF_MONTH, days);
		schedule(msgParems.getString(1), at.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY * 7);
	}

	private static Calendar timeOfDay(int seconds) {
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, seconds / 3600);
		at.set(Calendar.MINUTE, seconds / 60 % 60);
		at.set(Calendar.SECOND, seconds % 60);
		at.set(Calendar.MILLISECOND, 0);
		return at;
	}

	// The alarm goes to NotifyReceiver; one alarm per text, so the same text scheduled again
	// replaces its alarm. An interval of 0 fires once.
	private static void schedule(String text, long triggerAtMillis, long interval) {
		Context context = SnailApp.getContext();
		Intent intent = new Intent(context, NotifyReceiver.class).putExtra(EXTRA_TEXT, text);
		PendingIntent operation = PendingIntent.getBroadcast(context, text.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (interval > 0) {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, interval, operation);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
		}
	}

	/**
	 * Posts the game's text, titled with the app's name, when an alarm set here goes off; a tap
	 * opens the game.
	 */
	public static class NotifyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String text = intent.getStringExtra(EXTRA_TEXT);
			CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
						NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context);
			}
			Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			builder.setSmallIcon(android.R.drawable.ic_dialog_info)
					.setContentTitle(appName)
					.setContentText(text)
					.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
					.setAutoCancel(true);
			manager.notify(text.hashCode(), builder.build());
		}
	}

	// 今天是指定的星期几时返回该值，否则返回0
	private static int getCurrentDay(int nt) {
		int intcurrentday = 0;

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(curDate);// 设置时间
		int i = calendar.get(Calendar.DAY_OF_WEEK);// 得到星期几

		if (i == nt) {
			Log.e("currentday===", String.valueOf(nt));
			// Same value as i, which equals nt here.
			intcurrentday = calendar.get(Calendar.DAY_OF_WEEK);
		}

		return intcurrentday;

	}

	public static void stopNotifyPush() {
	}
}
