/*
 * Stand-in for the hualong framework's LibToast (outside code that no registry serves): a short
 * Toast through the application context that the application hands it at start.
 */
package com.hualong.framework.widget;

import android.content.Context;
import android.widget.Toast;

public class LibToast {

	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static void show(String text) {
		Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
	}
}
