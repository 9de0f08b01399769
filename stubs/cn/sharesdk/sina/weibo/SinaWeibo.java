/*
 * Stand-in for ShareSDK's Sina Weibo platform (a third-party sign-in service, not rebuilt here): its name.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
