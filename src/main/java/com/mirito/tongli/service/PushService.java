/*
 * Runs as an IntentService that SyncManager's alarm starts again and again. Each run first makes
 * sure the device is registered for push, using CacheCenter's flag, and then asks ServiceCenter
 * for one pending message, which it posts as a system notification. Registration is tried on every
 * run until it both succeeds and is cached. The NotificationManager sits in a static field set in
 * onCreate, so cancelNotification can clear notifications from elsewhere once the service has been
 * created in this process.
 */
package com.mirito.tongli.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.hualong.framework.log.Logger;
import com.mirito.tongli.R;
import com.mirito.tongli.bean.PushMessage;
import com.mirito.tongli.bean.TLResult;
import com.mirito.tongli.cache.CacheCenter;
import com.mirito.tongli.ui.ImageViewActivity;
import com.mirito.tongli.ui.MainActivity;
import com.mirito.tongli.ui.WebViewActivity;

/**
 * 推送消息服务
 */
public class PushService extends IntentService {
	
	private static NotificationManager mNotifyManager;
	
	public PushService() {
		super("PushService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotifyManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 注册设备（若尚未注册）并获取推送消息<br/>
	 * 
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.d("leo", "onHandleIntent");
		// A failed or empty registration reply ends this run without fetching messages, and the
		// next alarm tries again.
		if(!CacheCenter.getDeviceRegisterStatus()){
			Logger.d("leo", "begin reg");
			TLResult<Void> result =  ServiceCenter.registerPush();
			if(result == null || !result.isResultOk()){
				return;
			}
			// If saving the flag fails, registration is repeated on the next run, but message
			// fetching still goes ahead on this one.
			if(CacheCenter.cacheDeviceRegisterStatus(true)){
				Log.d("leo", "cacheDeviceRegisterStatus ok");
			} else {
				Log.d("leo", "cacheDeviceRegisterStatus faile");
			}
		} else {
			Logger.d("leo", "has reged!");
		}
 
		TLResult<PushMessage> result = ServiceCenter.getPushMessage();
		Logger.d("leo", "getting message...");
		if(result != null && result.isResultOk()){
			
			PushMessage msg = result.getInfo();
			// An app_news_id of -1 means the server had nothing to deliver, so no notification is
			// shown.
			if(msg!=null&&msg.getApp_news_id()!=-1){
				showPushNotification(msg);
			}
			
		}
	}
	
	
	/**
	 * 显示到达的消息
	 * @param msg
	 */
	private void showPushNotification(PushMessage msg){
		
		// Detail and icon paths in the message are relative and get SERVER put in front of them.
		// Unknown types open MainActivity with no data or extras.
		Intent notificationIntent = new Intent();
		Logger.d("peter", msg.getNews_type());
		//0、1为资讯
		if(msg.getNews_type().equals("0")||msg.getNews_type().equals("1")){
			
			notificationIntent.setData(Uri.parse(ServiceCenter.SERVER+msg.getDetail_url()));
			notificationIntent.setClass(this, WebViewActivity.class);
			notificationIntent.putExtra("news_id", msg.getApp_news_id());
			notificationIntent.putExtra("news_type", "资讯");
			notificationIntent.putExtra("news_image", ServiceCenter.SERVER+msg.getIcon_url());
			notificationIntent.putExtra("news_url", ServiceCenter.SERVER+msg.getDetail_url());
			notificationIntent.putExtra("news_title", msg.getContent());
			
		//2为图集	
		}else if(msg.getNews_type().equals("2")){
			
			notificationIntent.setData(Uri.parse(ServiceCenter.SERVER+msg.getDetail_url()));
			notificationIntent.setClass(this, ImageViewActivity.class);
			notificationIntent.putExtra("news_id", msg.getApp_news_id());
			notificationIntent.putExtra("news_type", "资讯");
			notificationIntent.putExtra("news_image", ServiceCenter.SERVER+msg.getIcon_url());
			notificationIntent.putExtra("news_url", ServiceCenter.SERVER+msg.getDetail_url());
			notificationIntent.putExtra("news_title", msg.getContent());
		//100为活动
		}else if(msg.getNews_type().equals("100")){
			
			notificationIntent.setData(Uri.parse(ServiceCenter.SERVER+msg.getDetail_url()));
			notificationIntent.setClass(this, WebViewActivity.class);
			notificationIntent.putExtra("news_image", ServiceCenter.SERVER+msg.getIcon_url());
			notificationIntent.putExtra("news_url", ServiceCenter.SERVER+msg.getDetail_url());
			notificationIntent.putExtra("news_id", msg.getApp_news_id());
			notificationIntent.putExtra("news_type", "活动");
			notificationIntent.putExtra("news_title", msg.getContent());
			
		//其他为main
		}else{
			notificationIntent.setClass(this, MainActivity.class);
		}
		
		// The news id is the request code, so messages with different ids get separate
		// PendingIntents instead of sharing one.
		PendingIntent contentIntent = PendingIntent.getActivity(this, msg.getApp_news_id(), notificationIntent, 0);
		
		Notification.Builder builder = new Notification.Builder(this)
									.setSmallIcon(R.drawable.ic_launcher)
									.setTicker("i同里")
									.setContentTitle("i同里")
									.setContentText(msg.getContent())
									.setContentIntent(contentIntent)
									.setAutoCancel(true);
		
		// Auto-cancel is set again directly on the flags, and sound is the only default applied.
		Notification notification = builder.getNotification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		
		// Using the news id as the notification id means a later message with the same id replaces
		// the earlier one, while different ids stack.
		mNotifyManager.notify(msg.getApp_news_id(), notification);
	}
	
	
	/**
	 * Does nothing if onCreate has not yet run in this process, because the static manager is then
	 * still null.
	 */
	public static void cancelNotification(){
		if(mNotifyManager!=null){
			mNotifyManager.cancelAll();
		}
		
	}
	
}
