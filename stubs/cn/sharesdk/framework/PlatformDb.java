/*
 * Stand-in for ShareSDK's PlatformDb (a third-party sign-in service, not rebuilt here): the signed-in
 * user's data, none here.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	public String getUserGender() {
		return null;
	}
}
