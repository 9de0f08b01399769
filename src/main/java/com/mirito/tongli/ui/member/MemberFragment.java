/*
 * Shows the member screen, with a form that requests a phone validation code and third-party login
 * through ShareSDK for Sina Weibo and WeChat. Every click goes through onClick, which switches
 * between the login panel and the member-info panel and can start authorize. ShareSDK reports back
 * through the PlatformActionListener callbacks. These post messages to the handler, and the
 * handler then switches the panels. A completed login packs the platform code, user id, user name
 * and gender code into the message as a String array.
 */
package com.mirito.tongli.ui.member;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.hualong.framework.widget.LibToast;
import com.mirito.tongli.R;
import com.mirito.tongli.service.ServiceCenter;
import com.mirito.tongli.ui.base.BaseFragment;

import java.util.HashMap;

public class MemberFragment extends BaseFragment implements View.OnClickListener, PlatformActionListener {

	/**
	 * Platform codes and gender codes put into the array sent with MSG_AUTH_COMPLETE, in the order
	 * given by the comment in onComplete.
	 */
	private static final String SINAWEIBO = "2";
	private static final String WECHAT = "1";
	private static final String WOMAN = "1";
	private static final String MAN = "0";
	
	/**
	 * Message what values handled by the handler created in onClick.
	 */
	private static final int MSG_AUTH_ERROR = 2;
	private static final int MSG_AUTH_COMPLETE  = 3;
	
	/**
	 * Replaced with a new Handler on every click; onError and onComplete use it, so they depend on
	 * at least one earlier onClick.
	 */
	private Handler handler;
	
	private LinearLayout mLlLogin;
	private LinearLayout mLlMemberInfo;
	private EditText mEtPhone;
	
	@Override
	public View onCreateSubView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_member, container, false);
		setTitle("我的");
		initView(view);
		return view;
	}

	private void initView(View view) {
		mLlMemberInfo = (LinearLayout) view.findViewById(R.id.ll_member);
		mLlLogin = (LinearLayout) view.findViewById(R.id.ll_login);
		Button btnLogin = (Button) view.findViewById(R.id.btn_login); 
		btnLogin.setOnClickListener(this);
		Button btnSendValidateCode  =(Button) view.findViewById(R.id.btn_send_validate_code);
		btnSendValidateCode.setOnClickListener(this);
		TextView tvLoginWithWeibo = (TextView) view.findViewById(R.id.tv_login_with_weibo);
		tvLoginWithWeibo.setOnClickListener(this);
		TextView tvLoginWithWechat = (TextView) view.findViewById(R.id.tv_login_with_wechat);
		tvLoginWithWechat.setOnClickListener(this);
		view.findViewById(R.id.tv_goto_login).setOnClickListener(this);
		
		mEtPhone  = (EditText) view.findViewById(R.id.et_phone);
		
		// Both panels start hidden; only the "go to login" link or a login result makes one of
		// them visible.
		mLlMemberInfo.setVisibility(View.GONE);
		mLlLogin.setVisibility(View.GONE);
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onClick(View v) {
		// Created on the click thread, so handleMessage touches the panels on the UI thread even
		// though the listener callbacks only post messages.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_AUTH_ERROR:
					LibToast.show("授权失败");
					mLlMemberInfo.setVisibility(View.GONE);
					mLlLogin.setVisibility(View.VISIBLE);
					break;
				case MSG_AUTH_COMPLETE:
					mLlMemberInfo.setVisibility(View.VISIBLE);
					mLlLogin.setVisibility(View.GONE);
					break;
				}
			}
		};
		switch (v.getId()) {
		case R.id.tv_goto_login:
			mLlMemberInfo.setVisibility(View.GONE);
			mLlLogin.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_send_validate_code:
			// The query is built from the trimmed phone: input " 123 " gives "/api/v1?phone=123".
			// It is sent only when the trimmed phone is not empty, and the call runs on the click
			// thread.
			String args = "/api/v1";
			String url = "http://town-guide.example";
			args += "?phone=";
			args += mEtPhone.getText().toString().trim();
			if(mEtPhone.getText().toString().trim().length()>0){
				String result = ServiceCenter.UserLogin(url, args);
				Log.d("MemberLogin", result);
			}

			break;
		case R.id.tv_login_with_weibo:
			// The member panel is shown as soon as authorization starts; a later MSG_AUTH_ERROR
			// switches the screen back to the login panel.
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(sina);
			mLlMemberInfo.setVisibility(View.VISIBLE);
			mLlLogin.setVisibility(View.GONE);
			break;
		case R.id.tv_login_with_wechat:
			Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
			authorize(weChat);
			mLlMemberInfo.setVisibility(View.VISIBLE);
			mLlLogin.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * A null platform is ignored. showUser(null) asks for the current user's profile, and its
	 * result comes back with action ACTION_USER_INFOR.
	 */
	private void authorize(Platform plat) {
		if (plat != null) {
			plat.setPlatformActionListener(this);
			// true不使用SSO授权，false使用SSO授权
			plat.SSOSetting(true);
			// 获取用户资料
			plat.showUser(null);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Removing the stored account makes the next attempt authorize from the start.
		platform.removeAccount(true);
	}
	
	
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		platform.removeAccount(true);
		// Only failures of the user-info action are shown to the user; other actions fail silently
		// apart from the account removal.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			
			Log.d("MemberAuth","[onComplete]\n[platform]"+platform.getName()
					+"\n[userId]"+platform.getDb().getUserId()+ "\n[userName]"
					+platform.getDb().getUserName() +"\n[icon]"+platform.getDb().getUserIcon()
					+"\n[gender]"+platform.getDb().getUserGender());
		
			if(action == Platform.ACTION_USER_INFOR && action !=0){			
				
				// type stays empty if the platform name matches neither WeChat nor Sina Weibo.
				String type ="";
				String name =  platform.getName(); 
				String sex = MAN;
				if(Wechat.NAME.equals(name)){//微信	
					type =WECHAT;
				}
				 if(SinaWeibo.NAME.equals(name)){//微博
					type =SINAWEIBO;	
				}

				// Only "f" maps to WOMAN; any other value, null included, stays MAN, since
				// "f".equals(null) is false.
				if("f".equals(platform.getDb().getUserGender())){
					sex = WOMAN;
				}
				Message msg =new Message();
				msg.what = MSG_AUTH_COMPLETE;
				/**
				 * 传给应用服务器的数据
				 * 0：platform 
				 * 1: userId
				 * 2: userName
				 * 3: gender
				 */
				msg.obj = new String[]{type,platform.getDb().getUserId(),platform.getDb().getUserName(),sex};
				Log.d("MemberAuth", "onComplete~");
				handler.sendMessage(msg);
			}
			
		}else {
			Log.d("MemberAuth", "action not ACTION_USER_INFOR");
		}
		
	}

}
