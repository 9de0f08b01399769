/*
 * Replacement of the app's own server (ServiceCenter.SERVER and the hosts that the screens name),
 * which can't be had here. It answers the routes the app calls from the data files in
 * stubs/server/data; the app reaches it unchanged through the JVM's proxy settings
 * (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so it routes on the path alone.
 *
 * Start: mvn -q compile exec:java -Dexec.mainClass=server.GuideServer -Dexec.args=8080
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideServer {

	private static final int PAGE_SIZE = 5;

	private final HttpServer mHttp;
	/** news list type ("0" news, "1" activities) -> items */
	private final JsonObject mNews;
	/** news id -> its photos */
	private final JsonObject mPhotos;
	private final JsonArray mPushMessages;
	private final JsonArray mVersions;
	private final Map<String, Integer> mViewCounts = new HashMap<>();
	/** registered token -> how many push messages it has been given */
	private final Map<String, Integer> mDelivered = new HashMap<>();
	private final Map<String, String> mValidateCodes = new HashMap<>();
	private final SecureRandom mRandom = new SecureRandom();
	private final List<String> mRequests = Collections.synchronizedList(new ArrayList<>());

	public GuideServer(int port, File dataDir) throws IOException {
		mNews = read(dataDir, "news.json").getAsJsonObject();
		mPhotos = read(dataDir, "photos.json").getAsJsonObject();
		mPushMessages = read(dataDir, "push_messages.json").getAsJsonArray();
		mVersions = read(dataDir, "versions.json").getAsJsonArray();
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mHttp.createContext("/", this::handle);
		mHttp.start();
	}

	public static void main(String[] args) throws IOException {
		GuideServer server = new GuideServer(Integer.parseInt(args[0]), new File("stubs/server/data"));
		System.out.println("guide server on 127.0.0.1:" + server.port());
	}

	public int port() {
		return mHttp.getAddress().getPort();
	}

	/** "METHOD path?query" of each request, in order */
	public List<String> requests() {
		return mRequests;
	}

	public void stop() {
		mHttp.stop(0);
	}

	private static JsonElement read(File dir, String name) throws IOException {
		try (Reader in = Files.newBufferedReader(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(in, JsonElement.class);
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		mRequests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
		Map<String, String> params = params(query);
		if ("POST".equals(exchange.getRequestMethod())) {
			params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		JsonElement answer;
		switch (path) {
		case "/api/v1/appNews/getNewsList":
			answer = newsPage(params.get("type"), Integer.parseInt(params.get("page")));
			break;
		case "/api/v1/appNews/getNewsImageList":
			answer = photos(params.get("id"));
			break;
		case "/api/v1/push_messages/pnRegisterDevice":
			answer = register(params.get("token"));
			break;
		case "/api/v1/push_messages/pnGetAndroidPushMessageList":
			answer = nextPushMessage(params.get("token"));
			break;
		case "/latest.json":
			answer = latestVersion();
			break;
		case "/api/v1":
			answer = makeValidateCode(params.get("phone"));
			break;
		default:
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> params(String encoded) {
		Map<String, String> params = new HashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** page is 1-based; a page past the end is empty */
	private JsonObject newsPage(String type, int page) {
		JsonArray all = mNews.has(type) ? mNews.getAsJsonArray(type) : new JsonArray();
		JsonArray items = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(all.size(), page * PAGE_SIZE); i++) {
			items.add(all.get(i));
		}
		JsonObject answer = new JsonObject();
		answer.add("info", items);
		return answer;
	}

	private JsonObject photos(String newsId) {
		JsonObject answer = new JsonObject();
		answer.add("info", mPhotos.has(newsId) ? mPhotos.get(newsId) : new JsonArray());
		answer.addProperty("view_count", mViewCounts.merge(newsId, 1, Integer::sum));
		return answer;
	}

	private JsonObject register(String token) {
		if (token == null || token.isEmpty()) {
			return result(false);
		}
		mDelivered.putIfAbsent(token, 0);
		return result(true);
	}

	/** the token's next message beside the result; app_news_id -1 when none is left */
	private JsonObject nextPushMessage(String token) {
		Integer delivered = mDelivered.get(token);
		if (delivered == null) {
			return result(false);
		}
		JsonObject answer;
		if (delivered < mPushMessages.size()) {
			answer = mPushMessages.get(delivered).getAsJsonObject().deepCopy();
			mDelivered.put(token, delivered + 1);
		} else {
			answer = new JsonObject();
			answer.addProperty("app_news_id", -1);
		}
		answer.addProperty("result", "ok");
		return answer;
	}

	private JsonObject latestVersion() {
		JsonObject latest = null;
		for (JsonElement version : mVersions) {
			if (latest == null || version.getAsJsonObject().get("versionCode").getAsInt() > latest.get("versionCode").getAsInt()) {
				latest = version.getAsJsonObject();
			}
		}
		return latest;
	}

	/** keeps a new six-digit code for the phone (the text message itself is not sent here) */
	private JsonObject makeValidateCode(String phone) {
		if (phone == null || phone.isEmpty()) {
			return result(false);
		}
		mValidateCodes.put(phone, String.format("%06d", mRandom.nextInt(1000000)));
		return result(true);
	}

	private static JsonObject result(boolean ok) {
		JsonObject answer = new JsonObject();
		answer.addProperty("result", ok ? "ok" : "fail");
		return answer;
	}
}
