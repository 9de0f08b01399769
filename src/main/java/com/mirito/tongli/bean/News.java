/*
 * Read-only holder for one news or activity row; with no constructor or setters, its values come
 * only from the parsed JSON. Dates stay as the server's strings, and images is the list of picture
 * URLs, left null when the JSON has no such key.
 */
package com.mirito.tongli.bean;

import java.util.ArrayList;

/**
 * 资讯、活动列表项（Gson由"info"数组解析）
 */
public class News {

	private int id;
	private String title;
	private String date;
	private String createDate;
	private String detailUrl;
	private String iconUrl;
	private int newsStatus;
	private int newsType;
	private ArrayList<String> images;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getNewsStatus() {
		return newsStatus;
	}

	public int getNewsType() {
		return newsType;
	}

	public ArrayList<String> getImages() {
		return images;
	}
}
