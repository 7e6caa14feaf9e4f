package com.sdk.define;

import android.util.Log;

import com.sdk.utils.CVarList;

import java.util.Calendar;
import java.util.Date;

public class DevicePush {
	public static void submitPush( String pushHost,
			String pushPort, String pushApikey)
			 {
	}

	public static void stopPush() {
	}

	// 推送通知
	public static void notifyAtPush(CVarList msgParems) {
	}

	// 推送通知
	public static void notifyAfterPush(CVarList msgParems) {
	}

	public static void notifyWeeklyAt(CVarList msgParems) {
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
