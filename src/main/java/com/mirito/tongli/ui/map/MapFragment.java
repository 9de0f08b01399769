/*
 * Shows a web map in a WebView with JavaScript, DOM storage and geolocation turned on, and answers
 * the page's location requests through dialogs. When the page asks for location, the user first
 * allows or refuses. If they allow but the network location provider is off, a second dialog
 * offers to open the system location settings. The pending origin and callback are kept in fields
 * during that trip, so onActivityResult can grant the request once the provider is on.
 */
package com.mirito.tongli.ui.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mirito.tongli.R;
import com.mirito.tongli.ui.base.BaseFragment;
import com.mirito.tongli.view.CommonWebView;

public class MapFragment extends BaseFragment {
	
	
	
	enum ViewMode {MAP, LIST};
	/**
	 * Request code that links the settings screen's result back to the geolocation request still
	 * waiting.
	 */
	private static final int SETTING_LOCATION = 100;
	
	private CommonWebView mMapView;
	/**
	 * Set together with mCallback only when the user chooses to open location settings, and read
	 * back in onActivityResult.
	 */
	private String mOrigin;
	private GeolocationPermissions.Callback mCallback;

	@Override
	public View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle("地图");
		View view = inflater.inflate(R.layout.fragment_map, container, false);
		initMap(view);
		return view;
	}
	
	private void initMap(View view) {

		mMapView = (CommonWebView) view.findViewById(R.id.mapwebview);
		mMapView.loadUrl("http://town-guide.example/maps");
		mMapView.setWebChromeClient(mWebChromeClient);
		WebSettings webSettings = mMapView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);  
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true); 
		webSettings.setDatabaseEnabled(true);  
		// WebView keeps geolocation permissions for each origin in this directory under the app's
		// private files.
		webSettings.setGeolocationDatabasePath(getActivity().getFilesDir().getPath());  
		webSettings.setGeolocationEnabled(true);
		webSettings.setDomStorageEnabled(true);
		
	}

	/**
	 * The progress, title and hide-prompt overrides only pass through to the superclass; the real
	 * work is the show-prompt handler.
	 */
	WebChromeClient mWebChromeClient = new WebChromeClient() {
		
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		};

		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		};
		
		public void onGeolocationPermissionsHidePrompt() {
			super.onGeolocationPermissionsHidePrompt();
		};
		
		// The callback's arguments are (origin, allow, retain); retain=true makes the WebView
		// remember the answer for that origin.
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("获取地理位置信息");
            builder.setMessage(origin + "需要获取您的地理位置");
            
    		DialogInterface.OnClickListener dialogButtonOnClickListener = new DialogInterface.OnClickListener() {

    			public void onClick(DialogInterface dialog, int clickedButton) {
    				
    				if (DialogInterface.BUTTON_POSITIVE == clickedButton) {
    					
    					// Allowing only grants at once when the network provider is on; otherwise
    					// the user is asked whether to open location settings.
    					if(!testGeolocationOK()){
    						
    						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    			            builder.setTitle("位置服务未开启");
    			            builder.setMessage("是否去开启？");

    			            DialogInterface.OnClickListener dialogButtonOnClickListener = new DialogInterface.OnClickListener() {

    							@Override
    							public void onClick(DialogInterface dialog, int clickedButton) {
    								if (DialogInterface.BUTTON_POSITIVE == clickedButton) {
    									// The callback must outlive this dialog, so it is kept
    									// until the settings screen returns its result.
    									mOrigin = origin;
    									mCallback = callback;
    									Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    									startActivityForResult(locationIntent, SETTING_LOCATION);
    								} else {
    									// Declining to open settings denies the request without
    									// remembering it, so the page may ask again later.
    									callback.invoke(origin, false, false);
    								}
        						}
    			            };
    			            
    			            builder.setPositiveButton("是", dialogButtonOnClickListener);
    			            builder.setNegativeButton("否", dialogButtonOnClickListener);
    			            builder.create().show();
        					
    					}else {
    						// Grant and retain, so later requests from this origin are answered
    						// without a prompt.
    						callback.invoke(origin, true, true);
    					}
    				} else if (DialogInterface.BUTTON_NEGATIVE == clickedButton) {
    					// Refusing in the first dialog denies without retaining the answer.
    					callback.invoke(origin, false, false);
    				}
    			}
    			
            };
            
            builder.setPositiveButton("允许", dialogButtonOnClickListener);
            builder.setNegativeButton("拒绝", dialogButtonOnClickListener);
            builder.create().show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		};
		
	};
	
	/**
	 * Checks only the network provider, so a device with just GPS enabled still leads to the "open
	 * settings" dialog.
	 */
	private boolean testGeolocationOK(){
		
		// Needs the fragment to be attached, because getActivity() supplies the system service.
		LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not examined; the provider state is checked again instead. If the user
		// comes back without turning it on, the callback is not invoked here.
		if (SETTING_LOCATION == requestCode){
			if (testGeolocationOK() && null!=mCallback && !TextUtils.isEmpty(mOrigin)){
				mCallback.invoke(mOrigin, true, true);
			}
		}
	}
}
