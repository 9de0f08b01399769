/*
 * Stand-in for ShareSDK's Platform (a third-party sign-in service, not rebuilt here): it signs
 * nobody in, so asking for the user's data ends in the listener's onError.
 */
package cn.sharesdk.framework;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final String mName;
	private PlatformActionListener mListener;

	public Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		mListener.onError(this, ACTION_USER_INFOR, new UnsupportedOperationException("no sign-in service here"));
	}

	public void removeAccount(boolean removeCookie) {
	}

	/** Nobody is signed in: every field is null. */
	public PlatformDb getDb() {
		return new PlatformDb();
	}

	/** What a platform would share; the stand-in shares through no platform. */
	public static class ShareParams {

		public void setText(String text) {
		}

		public void setUrl(String url) {
		}

		public void setTitle(String title) {
		}
	}
}
