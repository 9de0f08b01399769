/*
 * Read-only holder for one polled push message, filled from JSON whose keys match the underscore
 * field names; the type and the URLs arrive as strings.
 */
package com.mirito.tongli.bean;

/**
 * 推送消息；app_news_id为-1表示没有消息
 */
public class PushMessage {

	private int app_news_id;
	private String news_type;
	private String detail_url;
	private String icon_url;
	private String content;

	public int getApp_news_id() {
		return app_news_id;
	}

	public String getNews_type() {
		return news_type;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getContent() {
		return content;
	}
}
