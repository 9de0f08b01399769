/*
 * Supplies a screen's content view to BaseFragment by inflating the strategy layout and setting
 * the title shown.
 */
package com.mirito.tongli.ui.strategy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirito.tongli.R;
import com.mirito.tongli.ui.base.BaseFragment;

public class StrategyFragment extends BaseFragment {
	@Override
	public View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false returns the inflated view unattached, so the caller that receives it can
		// attach it.
		View view = inflater.inflate(R.layout.fragment_strategy, container, false);
		setTitle("攻略");
		return view;
	}
}
