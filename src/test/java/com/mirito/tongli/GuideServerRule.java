package com.mirito.tongli;

import com.mirito.tongli.service.SyncManager;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

import server.GuideServer;

/**
 * Hosts the app for one test as a new process would start: the server replacement (stubs/server)
 * on a free port, with every host the app names pointed at it by the proxy settings; the app's
 * background tasks run in line, so their results show once the main looper is idled; and
 * SyncManager's cached alarm handles start empty.
 */
public class GuideServerRule extends ExternalResource {

	public GuideServer server;

	@Override
	protected void before() throws IOException {
		server = new GuideServer(0, new File("stubs/server/data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ReflectionHelpers.setStaticField(SyncManager.class, "mAlarmManager", null);
		ReflectionHelpers.setStaticField(SyncManager.class, "mPendingIntent", null);
	}

	@Override
	protected void after() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}
}
