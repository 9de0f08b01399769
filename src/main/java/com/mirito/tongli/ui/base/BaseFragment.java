/*
 * Builds a shared screen frame: a header with back and settings buttons and a title, with the
 * subclass's own view placed in the container below. onCreateView binds the header widgets before
 * calling onCreateSubView, so a subclass may call setTitle from inside that hook. Tapping the
 * title bar asks the hosting MainActivity to hide its guide.
 */
package com.mirito.tongli.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.tongli.R;
import com.mirito.tongli.ui.MainActivity;

/**
 * Screen shell with a shared header; subclasses supply their content through onCreateSubView.
 */
public class BaseFragment extends Fragment {

	private ImageButton mBaseLeft;
	private ImageButton mBaseRight;
	private TextView mBaseText;
	private FrameLayout mBaseContainer;
	private RelativeLayout mTitleLabel;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base, null);
		
		mBaseLeft = (ImageButton) view.findViewById(R.id.header_btn_back);
		mBaseRight = (ImageButton) view.findViewById(R.id.header_btn_settings);
		mBaseText = (TextView) view.findViewById(R.id.header_title);
		mBaseContainer = (FrameLayout) view.findViewById(R.id.base_container);
		mTitleLabel = (RelativeLayout) view.findViewById(R.id.title_label);
		
		// The base version of the hook returns null, which leaves the container empty.
		View subView = onCreateSubView(inflater, container, savedInstanceState);
		if(subView!=null){
			mBaseContainer.addView(subView);
		}
		mTitleLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).hideGuide();
			}
		});
		return view;
	}
	
	public View onCreateSubView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		return null;
	}
	
	public void setTitle(String title){
		// Before onCreateView has run the title view is unbound, so the call does nothing.
		if(mBaseText!=null){
			mBaseText.setText(title);
		}
	}

	public ImageButton getBaseLeft() {
		return mBaseLeft;
	}

	public ImageButton getBaseRight() {
		return mBaseRight;
	}
}
