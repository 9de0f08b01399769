/*
 * Stand-in for ShareSDK's ShareContentCustomizeCallback (a third-party sharing service, not rebuilt
 * here).
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
