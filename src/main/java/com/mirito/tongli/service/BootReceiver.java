/*
 * Restarts the push-polling alarm when the device finishes booting or connectivity changes. It
 * stops any alarm this process holds and then starts polling again; other actions are only logged.
 */
package com.mirito.tongli.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.hualong.framework.log.Logger;

/**
 * 系统启动及网络变化广播接收器，重新开始轮询
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.d("BootReceiver", intent.getAction());
		if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
			SyncManager.stopPolling();
			SyncManager.startPolling();
			Log.d("leo", "BootReceiver receive");
		}
	}
}
