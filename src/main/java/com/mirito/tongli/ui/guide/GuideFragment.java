/*
 * Shows a guide page in a web view under the shared header, loading the address that the hosting
 * MainActivity returns from getUrl. The web view client handles each link itself: tel links open
 * the dialer, showImg links open BigPhotoActivity with that image, and anything else loads in the
 * same view. The page reloads whenever the fragment is hidden or shown, and reset reloads it once
 * onCreate has run.
 */
package com.mirito.tongli.ui.guide;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.hualong.framework.log.Logger;
import com.mirito.tongli.R;
import com.mirito.tongli.ui.MainActivity;
import com.mirito.tongli.ui.base.BaseFragment;
import com.mirito.tongli.view.CommonWebView;

public class GuideFragment extends BaseFragment {

	private boolean mIsCreated;
	private CommonWebView mWebView;
	String mUrl;
	
	public static GuideFragment newInstance(String url){
		GuideFragment guide = new GuideFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		guide.setArguments(args);
		return guide;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsCreated = true;
		// The url argument from newInstance goes into mUrl, which falls back to the text "NULL"
		// when no arguments were set.
		mUrl = getArguments()!=null? getArguments().getString("url") : "NULL";
	}

	@Override
	public View onCreateSubView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide, container, false);
		setTitle("攻略");
		initView(view);
		return view;
	}

	private String guideUrl;
	
	private void initView(View view) {
		guideUrl = ((MainActivity)getActivity()).getUrl();
		mWebView = (CommonWebView) view.findViewById(R.id.webview);
		mWebView.setWebViewClient(new CommonWebView.CommonWebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.d("devB", "url:"+url);
				if(url.startsWith("tel")){
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(url));  
					view.getContext().startActivity(intent);
				}else if(url.startsWith("tongli://showImg=")){
					int length = "tongli://showImg=".length();
					String imageUrl = url.substring(length);
					Intent intent = new Intent(getContext(), BigPhotoActivity.class);
					String[] imagelist={imageUrl};
					intent.putExtra("image_list", imagelist);
					startActivity(intent);
				}else{
					view.loadUrl(url);
				}
				
				// Returning true for every URL stops the web view from following links itself,
				// which is why the else branch loads the URL explicitly.
				return true;
			}
		});
		mWebView.loadUrl(guideUrl);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		mWebView.loadUrl(guideUrl);
	}

	public void reset(){
		if(mIsCreated){
			mWebView.loadUrl(guideUrl);
		}
	}
	
}
