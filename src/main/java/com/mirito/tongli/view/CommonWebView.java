/*
 * Web view used from layouts with JavaScript on; setting a WebViewClient, even this empty
 * subclass, keeps navigations inside the view instead of handing them to a browser.
 */
package com.mirito.tongli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用内网页：启用JavaScript，链接在本视图内打开
 */
public class CommonWebView extends WebView {

	public CommonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new CommonWebViewClient());
	}

	public static class CommonWebViewClient extends WebViewClient {
	}
}
