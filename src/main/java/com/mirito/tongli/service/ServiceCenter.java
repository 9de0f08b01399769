/*
 * Static helper for talking to the guide server. It builds URLs from SERVER plus an /api/v1 or
 * /api/v2 prefix, sends GET or POST requests through HttpKit and returns the body as a string via
 * ResponseHelper. On top of that sit Gson parsers for news lists, image lists and view counts, the
 * push registration and push message calls that PushService uses, a ShareSDK share dialog and a
 * date normalizer. Its only shared state is SERVER and the guide URL list.
 */
package com.mirito.tongli.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hualong.framework.log.Logger;
import com.hualong.framework.net.HttpKit;
import com.hualong.framework.net.ResponseHelper;
import com.mirito.tongli.MyApplication;
import com.mirito.tongli.bean.ImageNews;
import com.mirito.tongli.bean.News;
import com.mirito.tongli.bean.PushMessage;
import com.mirito.tongli.bean.TLResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 服务中心
 */
public class ServiceCenter {

	
	/** http日志标签 */
	private static final String TAG_HTTP = "http";

	/**
	 * Base address put in front of every relative path in this class and of the notification links
	 * built in PushService.
	 */
	public static final String SERVER = "http://guide-server.example";
	
	
	/**
	 * Fixed guide page URLs, filled once at class load by an instance initializer of an anonymous
	 * ArrayList subclass. The serialVersionUID is there because ArrayList is Serializable. Some
	 * entries already carry first-page query parameters.
	 */
	public static ArrayList<String> GUIDE_URL_LIST = new ArrayList<String>() {
		private static final long serialVersionUID = 1L;
		{
			add(ServiceCenter.SERVER + "/stores?store_type=1&"+"pageNo=1");
			add(ServiceCenter.SERVER + "/hotels");
			add(ServiceCenter.SERVER + "/traffics");
			add(ServiceCenter.SERVER + "/sight");// 景点
			add(ServiceCenter.SERVER + "/viewpoints");
			add(ServiceCenter.SERVER + "/amuses?amuse_region=1&"+"pageNo=1");
			add(ServiceCenter.SERVER + "/shops?"+"pageNo=1");
			add(ServiceCenter.SERVER + "/images");
		}
	};

	/**
	 * 服务端资源
	 * @param partPath 部分路径
	 * @return String
	 */
	public static String getServerResource(String partPath) {
		// Plain concatenation, so partPath must start with a slash: "/hotels" gives SERVER +
		// "/hotels".
		return SERVER + partPath;
	}

	/**
	 * http请求
	 * 
	 * @param strURL
	 * @return String
	 */
	public static String get(String strURL) {
		Logger.d("HttpGet", strURL);
		// Takes an absolute URL, unlike the getApi and postApi methods, which add the server and
		// version path.
		return ResponseHelper.parseString(HttpKit.get(strURL));
	}

	/**
	 * http请求
	 * 
	 * @param strURL
	 * @return String
	 */
	public static String getApiV1(String strURL) {
		// For example "/appNews/getNewsList?type=0&page=1" becomes SERVER +
		// "/api/v1/appNews/getNewsList?type=0&page=1".
		strURL = SERVER + "/api/v1" + strURL;
		Logger.d("HttpGet", strURL);
		return ResponseHelper.parseString(HttpKit.get(strURL));
	}

	/**
	 * http请求
	 * 
	 * @param strURL
	 * @return String
	 */
	public static String getApiV2(String strURL) {
		strURL = SERVER + "/api/v2" + strURL;
		Logger.d("HttpGet", strURL);
		return ResponseHelper.parseString(HttpKit.get(strURL));
	}
	
	/** HTTP传输POST（api/v1）
	 * 
	 * @param strURL
	 * @param nvps
	 * @return String
	 */
	public static String postApiV1(String strURL,
			List<NameValuePair> nvps) {
		strURL = SERVER + "/api/v1" + strURL;
		Logger.d(TAG_HTTP, strURL);
		return ResponseHelper.parseString(
				HttpKit.postForm(strURL, nvps));
	}
	
	/** HTTP传输POST实体（api/v1）
	 * 
	 * @param strURL
	 * @param entity
	 * @return String
	 */
	public static String postEntityApiV1(String strURL,
			HttpEntity entity) {
		strURL = SERVER + "/api/v1" + strURL;
		Logger.d(TAG_HTTP, strURL);
		return ResponseHelper.parseString(
				HttpKit.post(strURL, entity));
	}
	
	
	/** HTTP传输POST（api/v2）
	 * 
	 * @param strURL
	 * @param nvps
	 * @return String
	 */
	public static String postApiV2(String strURL,
			List<NameValuePair> nvps) {
		strURL = SERVER + "/api/v2" + strURL;
		Logger.d(TAG_HTTP, strURL);
		return ResponseHelper.parseString(
				HttpKit.postForm(strURL, nvps));
	}
	/**
	 * [function][HTTP传输POST]
	 * @param strURL
	 * @param nvps
	 * @return String
	 */
	public static String post(String strURL, List<NameValuePair> nvps) {
		// Takes an absolute URL, like get.
		Logger.d(TAG_HTTP, strURL);
		return ResponseHelper.parseString(
				HttpKit.postForm(strURL, nvps));
	}
	
	/**
	 * Uses HttpURLConnection directly instead of HttpKit. httpArg is appended to httpUrl as it is,
	 * so it must bring its own separator or query string.
	 */
	public static String UserLogin(String httpUrl,String httpArg){
		String jsonResult =null;  
		StringBuffer sbf = new StringBuffer();  
         httpUrl = httpUrl + httpArg;  
		         
		         try {  
				            URL url = new URL(httpUrl);  
				            HttpURLConnection connection = (HttpURLConnection) url  
				                    .openConnection();  
				            connection.setRequestMethod("GET");  
				             connection.connect();  
				             InputStream is = connection.getInputStream();  
				             BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));  
				             // Reads the body line by line as UTF-8 and joins the lines with CRLF,
				             // so the result ends with CRLF whenever at least one line was read.
				             while (true) {  
				                 String strRead = reader.readLine();  
				                if (strRead == null) {  
				                    break;  
				                 }  
				                sbf.append(strRead);  
				                 sbf.append("\r\n");  
				             }  
				             reader.close();  
				             jsonResult= sbf.toString();  
				         } catch (Exception e) {  
				             e.printStackTrace();  
				         } 
				         
				         return jsonResult;
	}
	
	/**
	 * Expects a JSON object and maps each element of its info array to a News with Gson. A missing
	 * info key gives an empty list.
	 */
	public static ArrayList<News> parseJson(String jsonString) {
		
		ArrayList<News> newsList=new ArrayList<News>();
		JsonParser parser = new JsonParser();
		JsonObject obj = parser.parse(jsonString).getAsJsonObject();
		if(obj.has("info")){
			JsonArray array = obj.get("info").getAsJsonArray();
			if(array != null){
				for(JsonElement element : array){
					News news = new Gson().fromJson(element, News.class);
					newsList.add(news);
				}
			}
		}
		return newsList;
	}
	
	
	/**
	 * Works like parseJson but for ImageNews, and a null string also gives an empty list.
	 */
	public static ArrayList<ImageNews> parseJson2(String jsonString) {
		ArrayList<ImageNews> imageNewsList=new ArrayList<ImageNews>();
		if(jsonString!=null){
			JsonParser parser = new JsonParser();
			JsonObject obj = parser.parse(jsonString).getAsJsonObject();
			if(obj.has("info")){
				JsonArray array = obj.get("info").getAsJsonArray();
				if(array != null){
					for(JsonElement element : array){
						ImageNews imageNews = new Gson().fromJson(element, ImageNews.class);
						imageNewsList.add(imageNews);
					}
				}
			}
		}
		return imageNewsList;
	}
	
	/**
	 * Returns view_count, or 1 when the string is null or the field is absent.
	 */
	public static int parseJsonCount(String jsonString) {
		
		int viewCount=1;
		if(jsonString!=null){
			JsonParser parser = new JsonParser();
			JsonObject obj = parser.parse(jsonString).getAsJsonObject();
			if(obj.has("view_count")){
				viewCount= obj.get("view_count").getAsInt();
			}
		}
		return viewCount;
	}
	
	/**
	 * Opens the ShareSDK one-key share dialog with SSO authorization turned off. Null arguments
	 * are simply not set.
	 */
	public static void Share(Context context,final String title,final String text,final String url,String imageString){
		
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		if(title!=null)
		oks.setTitle(title);
		// text是分享文本
		if(text!=null)
		oks.setText(text);
		// 图片地址
		if(imageString!=null)
			oks.setImageUrl(imageString);
		// 分享链接
		if(url!=null)
		oks.setUrl(url);
		
		if(url!=null)
		oks.setTitleUrl(url);

		// 按平台定制分享内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// SinaWeibo gets title, text and url joined by spaces in the text, and its
				// separate url is cleared. For example "A", "B", "u" give "A B u", and a null part
				// shows up as the word null.
				if ("SinaWeibo".equals(platform.getName())) {
					paramsToShare.setText(title+" "+text+" "+url);
					paramsToShare.setUrl(null);
				}
				// WechatMoments gets the title set again on its own parameters.
				if ("WechatMoments".equals(platform.getName())) {
					paramsToShare.setTitle(title);
				}
			} 
		});
		// 启动分享
		oks.show(context);	
		
	}
	
	
	/**
	 * Normalizes a yyyy-MM-dd string by parsing it and formatting it again with the same pattern.
	 * Text after the date part is ignored, so a value with a trailing time comes back as only its
	 * date. If parsing fails, millis stays 0 and the result is the date of time value 0 in the
	 * default time zone.
	 */
	public static String ChangeTime(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		long millis = 0;
		try {
			   Date date = sdf.parse(time);
			   millis = date.getTime();
		} catch (ParseException e) {
			    e.printStackTrace();
		}
		return sdf.format(millis);
	}
	
	/**
	 * Posts the device's UDID as token, together with model, OS release and app version, as form
	 * fields to the v1 pnRegisterDevice path. An empty or null response gives null; any other
	 * response is parsed by Gson into a TLResult.
	 */
	public static TLResult<Void> registerPush(){
		String partUrl = "/push_messages/pnRegisterDevice";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", MyApplication.getInstance().getUDID()));
		params.add(new BasicNameValuePair("deviceType", "android"));
		params.add(new BasicNameValuePair("deviceName", Build.MODEL));
		params.add(new BasicNameValuePair("deviceVersion", Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("deviceModel", Build.MODEL));
		params.add(new BasicNameValuePair("appName", "i同里"));
		params.add(new BasicNameValuePair("appVersion", MyApplication.getInstance().getAppVersion()));
		params.add(new BasicNameValuePair("developMode", "production"));
		params.add(new BasicNameValuePair("pushBadge", "0"));
		params.add(new BasicNameValuePair("pushAlert", "0"));
		params.add(new BasicNameValuePair("pushSound", "0"));
		
		String response = postApiV1(partUrl, params);
		Logger.d("leo", MyApplication.getInstance().getUDID());
		Logger.d("leo", "registerPush:"+response);
		TLResult<Void> result = null;
		if(!TextUtils.isEmpty(response)){
			result = new Gson().fromJson(response, TLResult.class);
		}
		return result;
	}
	
	public static TLResult<PushMessage> getPushMessage(){
		
		// The UDID fills the token query value.
		String partUrl = "/push_messages/pnGetAndroidPushMessageList?token=%s";
		String url = String.format(partUrl, MyApplication.getInstance().getUDID());
		String response = getApiV1(url);
		Logger.d("leo", "getPushMessage:"+response);
		TLResult<PushMessage> result = null;
		// The body is parsed twice: once as the TLResult wrapper for the status, and once as a
		// PushMessage read from the same top-level object, which is then stored as the info. An
		// empty response gives null.
		if(!TextUtils.isEmpty(response)){
			result = new Gson().fromJson(response, TLResult.class);
			PushMessage msg = new Gson().fromJson(response, PushMessage.class);
			result.setInfo(msg);
		}
		return result;
	}
	
	/**
	 * 资源
	 * @param strURL
	 * @return
	 */
	public static String getNewsApiV1(String strURL) {
		// strURL is appended as the page value. This differs from getActivityApiV1 only by type=0
		// against type=1.
		strURL = "/appNews/getNewsList?type=0&page=" + strURL;
		return getApiV1(strURL);
	}
	
	/**
	 * 资源
	 * @param strURL
	 * @return
	 */
	public static String getActivityApiV1(String strURL) {
		strURL = "/appNews/getNewsList?type=1&page=" + strURL;
		return getApiV1(strURL);
	}
	
	
	/**
	 * 资源
	 * @param strURL
	 * @return
	 */
	public static String getImagesApiV1(String strURL) {
		// strURL is passed as the id query value.
		strURL = "/appNews/getNewsImageList?id=" + strURL;
		return getApiV1(strURL);
	}
}
