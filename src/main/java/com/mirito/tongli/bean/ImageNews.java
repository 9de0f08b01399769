/*
 * Read-only holder for one photo of a gallery; it has no constructor or setters, so its fields are
 * set only by JSON parsing.
 */
package com.mirito.tongli.bean;

/**
 * 图集中的一张图片（Gson由"info"数组解析）
 */
public class ImageNews {

	private String photoUrl;
	private String desc;
	/** yyyy-MM-dd */
	private String createAt;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getDesc() {
		return desc;
	}

	public String getCreateAt() {
		return createAt;
	}
}
