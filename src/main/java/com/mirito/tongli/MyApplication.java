/*
 * Sets up the app process: it keeps itself in a static field so static helpers can reach
 * resources, starts the shared image loader and toast helper, and hands out a per-install device
 * id and the manifest version name. getInstance and getDisplayMetrics give nothing usable until
 * onCreate has run.
 */
package com.mirito.tongli;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.hualong.framework.widget.LibToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.UUID;

public class MyApplication extends Application {

	private static MyApplication mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		LibToast.init(this);
	}

	public static MyApplication getInstance() {
		return mInstance;
	}

	/**
	 * 设备标识：首次使用时生成并保存，本次安装内不变
	 */
	public String getUDID() {
		// The id lives in private preferences, so it lasts until the app's data is cleared. commit
		// writes synchronously, so a second call right after this one already finds the stored id.
		SharedPreferences prefs = getSharedPreferences("device", MODE_PRIVATE);
		String udid = prefs.getString("udid", null);
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			prefs.edit().putString("udid", udid).commit();
		}
		return udid;
	}

	/**
	 * 清单中的versionName
	 */
	public String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static DisplayMetrics getDisplayMetrics() {
		return mInstance.getResources().getDisplayMetrics();
	}
}
