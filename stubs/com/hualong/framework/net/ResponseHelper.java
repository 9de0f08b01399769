/*
 * Stand-in for the hualong framework's ResponseHelper (outside code that no registry serves): reads
 * the answer of a connection that HttpKit made.
 */
package com.hualong.framework.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ResponseHelper {

	/** @return the response body as UTF-8 text, or null when there is no successful answer */
	public static String parseString(HttpURLConnection connection) {
		if (connection == null) {
			return null;
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} catch (IOException e) {
			Log.w("ResponseHelper", connection.getURL().toString(), e);
			return null;
		} finally {
			connection.disconnect();
		}
	}
}
