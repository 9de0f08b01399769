/*
 * Keeps the favorite id list and the device push-registration flag as objects through FileKit,
 * each under a fixed key on the application context. Each getter falls back to a default when
 * nothing is stored: a new empty list, or false.
 */
package com.mirito.tongli.cache;

import com.hualong.framework.kit.FileKit;
import com.mirito.tongli.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class CacheCenter {

	@SuppressWarnings("unchecked")
	public static List<Integer> getFavoriteIdList() {
		// A miss returns a fresh list that is not written back here. Changes to it are kept only
		// once they are passed to cacheFavoriteIdList.
		Object object = FileKit.getObject(MyApplication.getInstance(), "favorite_id_list");
		if (object != null) {
			return (List<Integer>) object;
		} else {
			return new ArrayList<Integer>();
		}
	}

	public static boolean cacheFavoriteIdList(List<Integer> list) {
		return FileKit.save(MyApplication.getInstance(), list, "favorite_id_list");
	}
	
	public static boolean cacheDeviceRegisterStatus(boolean isRegistered) {
		return FileKit.save(MyApplication.getInstance(), isRegistered, "reg_status");
	}
	
	public static boolean getDeviceRegisterStatus() {
		Object object = FileKit.getObject(MyApplication.getInstance(), "reg_status");
		if(object != null) {
			return (Boolean) object;
		} else {
			return false;
		}
	}
}
