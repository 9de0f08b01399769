/*
 * Stand-in for ShareSDK (a third-party sign-in and sharing service, not rebuilt here): hands out
 * platforms that sign nobody in.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** Nothing to set up: the stand-in reaches no service. */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
