/*
 * Stand-in for the hualong framework's AutoUpdate (outside code that no registry serves): fetches
 * {"versionCode", "versionName", "url"} in the background and, when versionCode is newer than the
 * installed one, asks whether to update; yes opens the download address.
 */
package com.hualong.framework.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hualong.framework.net.HttpKit;
import com.hualong.framework.net.ResponseHelper;

public class AutoUpdate {

	private final Activity mActivity;

	/** The flag's meaning is not known from the app's one call (false); this stand-in does not use it. */
	public AutoUpdate(Activity activity, boolean flag) {
		mActivity = activity;
	}

	public void check(final String url) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return ResponseHelper.parseString(HttpKit.get(url));
			}

			@Override
			protected void onPostExecute(String json) {
				if (json != null && !mActivity.isFinishing()) {
					offer(JsonParser.parseString(json).getAsJsonObject());
				}
			}
		}.execute();
	}

	private void offer(JsonObject latest) {
		int installed;
		try {
			installed = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (latest.get("versionCode").getAsInt() <= installed) {
			return;
		}
		final Uri download = Uri.parse(latest.get("url").getAsString());
		new AlertDialog.Builder(mActivity)
				.setTitle("发现新版本 " + latest.get("versionName").getAsString())
				.setMessage("是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, download));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
