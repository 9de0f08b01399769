/*
 * Stand-in for the hualong framework's Logger (outside code that no registry serves): writes to
 * Android's log.
 */
package com.hualong.framework.log;

import android.util.Log;

public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
