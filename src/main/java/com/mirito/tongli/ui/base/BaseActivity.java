/*
 * Base screen for the shared header; getDivider looks the view up on every call and finds nothing
 * before setContentView.
 */
package com.mirito.tongli.ui.base;

import android.app.Activity;
import android.widget.ImageView;

import com.mirito.tongli.R;

/**
 * 带标题栏（activity_base）的页面
 */
public class BaseActivity extends Activity {

	/**
	 * 标题栏右侧按钮间的分隔线
	 */
	public ImageView getDivider() {
		return (ImageView) findViewById(R.id.header_divier);
	}
}
