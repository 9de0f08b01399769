/*
 * Switches fragments in one container, one instance per tag: the showing fragment is hidden, not
 * removed, so it keeps its views and state when shown again.
 */
package com.mirito.tongli.util;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 在一个容器中切换Fragment：每个tag一个实例，切换时隐藏当前的，显示（或首次添加）目标的
 */
public class FragmentHelper {

	private FragmentActivity mActivity;
	private FragmentManager mFragmentManager;
	private int mContainerId;
	private Fragment mCurrentFragment;

	public FragmentHelper(FragmentActivity activity, FragmentManager fragmentManager, int containerId) {
		mActivity = activity;
		mFragmentManager = fragmentManager;
		mContainerId = containerId;
	}

	/**
	 * @param tag 目标Fragment的标签
	 * @param intent 其component指明目标Fragment的类
	 */
	public void switchFragment(String tag, Intent intent) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		if (mCurrentFragment != null) {
			transaction.hide(mCurrentFragment);
		}
		Fragment fragment = mFragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			// The class comes from the intent's component and the arguments from its extras; they
			// are read only the first time a tag is used, so later intents for the same tag have
			// no effect.
			fragment = Fragment.instantiate(mActivity, intent.getComponent().getClassName(), intent.getExtras());
			transaction.add(mContainerId, fragment, tag);
		} else {
			transaction.show(fragment);
		}
		transaction.commit();
		mCurrentFragment = fragment;
	}

	public Fragment getCurrentFragment() {
		return mCurrentFragment;
	}
}
