/*
 * Stand-in for the hualong framework's HttpKit (outside code that no registry serves): sends the
 * request through HttpURLConnection and hands the connection to ResponseHelper, or null when it
 * could not be sent.
 */
package com.hualong.framework.net;

import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpKit {

	private static final String TAG = "HttpKit";

	public static HttpURLConnection get(String url) {
		try {
			return (HttpURLConnection) new URL(url).openConnection();
		} catch (IOException e) {
			Log.w(TAG, url, e);
			return null;
		}
	}

	/** POSTs the pairs form-encoded */
	public static HttpURLConnection postForm(String url, List<NameValuePair> nvps) {
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : nvps) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			return post(url, "application/x-www-form-urlencoded; charset=UTF-8", form.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			Log.w(TAG, url, e);
			return null;
		}
	}

	public static HttpURLConnection post(String url, HttpEntity entity) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			entity.writeTo(body);
			Header type = entity.getContentType();
			return post(url, type == null ? null : type.getValue(), body.toByteArray());
		} catch (IOException e) {
			Log.w(TAG, url, e);
			return null;
		}
	}

	private static HttpURLConnection post(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		if (contentType != null) {
			connection.setRequestProperty("Content-Type", contentType);
		}
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body);
		}
		return connection;
	}
}
