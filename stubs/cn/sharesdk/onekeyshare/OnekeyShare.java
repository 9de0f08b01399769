/*
 * Stand-in for ShareSDK's OnekeyShare (a third-party sharing service, not rebuilt here): hands the
 * title, text and URL to Android's own share chooser. No platform is picked inside the app, so the
 * per-platform customize callback is kept by the caller's code but never asked.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String mTitle;
	private String mText;
	private String mUrl;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		send.putExtra(Intent.EXTRA_TEXT, mText + " " + mUrl);
		context.startActivity(Intent.createChooser(send, mTitle));
	}
}
