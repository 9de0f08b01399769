/*
 * Small app-wide helpers for sizes and the standard load-failure toast.
 */
package com.mirito.tongli.util;

import com.hualong.framework.widget.LibToast;
import com.mirito.tongli.MyApplication;

public class Utils {

	public static int dip2px(int dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5
		// + 0.5 = 5.0, stored as 5.
		return (int) (dip * MyApplication.getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 提示数据加载失败
	 */
	public static void showError() {
		LibToast.show("数据加载失败，请检查网络");
	}
}
