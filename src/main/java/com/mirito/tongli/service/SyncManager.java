/*
 * Schedules PushService on a repeating wakeup alarm every ten minutes, starting at once, and
 * cancels it again. The AlarmManager and the single PendingIntent are created lazily in static
 * fields on the first startPolling, so stopPolling has no effect before that.
 */
package com.mirito.tongli.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.hualong.framework.log.Logger;
import com.mirito.tongli.MyApplication;

/**
 * 同步管理器
 */
public class SyncManager {

	private static final long TIME_INTERVAL = 1000 * 60 * 10; // 10分钟
	private static AlarmManager mAlarmManager = null;
	private static PendingIntent mPendingIntent = null;

	public static void startPolling() {
		Logger.d("leo", "startPolling");
		if (mAlarmManager == null) {
			mAlarmManager = (AlarmManager) MyApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
		}
		if (mPendingIntent == null) {
			Intent i = new Intent(MyApplication.getInstance(), PushService.class);
			mPendingIntent = PendingIntent.getService(MyApplication.getInstance(), 0, i, 0);
		}
		// A trigger time of 0 on the elapsed-realtime clock is already past, so the first run
		// fires immediately. The interval is 1000 * 60 * 10 = 600000 ms.
		mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, TIME_INTERVAL, mPendingIntent);
	}

	public static void stopPolling() {
		if (mAlarmManager != null && mPendingIntent != null) {
			mAlarmManager.cancel(mPendingIntent);
		}
	}

}
